/*
 * Image grid: render replaces the children with one ImageView per post, up to nine, each loaded by
 * Glide and reporting taps with its index. onMeasure makes every child the same square size from
 * the given width, and onLayout places the children row by row. computeBoundsBackward writes each
 * child's on-screen rectangle back into the posts at the same index, so it relies on the posts
 * lining up with the list passed to render.
 */
package com.ralvotra.yzy.app.view.widget.ninegridlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows up to nine images in a grid of three columns (one image alone at two thirds of the
 * width); a tap on an image reports it with its position.
 */
public class DetailNineLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    /**
     * A 4 dp gap between cells; it is 12 px at a density of 3.
     */
    private final int gap;
    private OnImageViewClickListence listener;

    public DetailNineLayout(Context context) {
        this(context, null);
    }

    public DetailNineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnImageViewClickListence(OnImageViewClickListence listener) {
        this.listener = listener;
    }

    /** Replaces the shown images with the given ones (the first nine). */
    public void render(List<? extends Post> posts) {
        // Old image views are removed, so each render starts fresh; posts after the ninth are
        // ignored.
        removeAllViews();
        int count = Math.min(posts.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // A copy of the index is captured so each click listener reports its own position.
            final int position = i;
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.imageClick(imageView, position);
                }
            });
            addView(imageView);
            Glide.with(imageView).load(posts.get(i).getUrl()).into(imageView);
        }
        requestLayout();
    }

    /** Stores in each post the on-screen bounds of its image, for the preview's transition. */
    public <T extends Post> List<T> computeBoundsBackward(List<T> posts) {
        for (int i = 0; i < posts.size(); i++) {
            Rect bounds = new Rect();
            // Posts with no matching child keep an empty Rect.
            if (i < getChildCount()) {
                // Only the visible part of the child is measured, in window-relative coordinates;
                // a child scrolled fully out of view returns an empty rectangle.
                getChildAt(i).getGlobalVisibleRect(bounds);
            }
            posts.get(i).setBounds(bounds);
        }
        return posts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With width 300 and a 12 px gap: (300 - 24) / 3 = 92 per cell. A single image gets 300 *
        // 2 / 3 = 200.
        int cell = count == 1 ? (width * 2 / 3) : (width - gap * (COLUMNS - 1)) / COLUMNS;
        // Rounds up: 4 images give 2 rows, and 0 images give 0 rows, so the height is 0.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // The spec width is used in every measure mode; two rows of 92 give 2 * 92 + 12 = 196.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int cell = getChildAt(i).getMeasuredWidth();
            // Row-major placement: with cell 92 and gap 12, child 4 sits at column 1, row 1, at
            // (104, 104). A single image sits at (0, 0), left-aligned.
            int left = (i % COLUMNS) * (cell + gap);
            int top = (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnImageViewClickListence {
        void imageClick(ImageView imageView, int position);
    }
}
