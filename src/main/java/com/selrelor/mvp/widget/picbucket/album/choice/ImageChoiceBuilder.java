/*
 * Setters store options on the builder and return it for chaining, and start() does all the work.
 * It loads the image list once, maps any earlier choices onto it, then builds a full-screen dialog
 * in code: a title bar with a done label, and a grid whose adapter shares one checked list with
 * the click handlers. Single choice ends on the first tap, while multiple choice toggles marks and
 * updates the done label. Both paths end in finish, which closes the dialog and passes the checked
 * list to the result action.
 */
package com.selrelor.mvp.widget.picbucket.album.choice;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrelor.mvp.widget.picbucket.album.AlbumFile;
import com.selrelor.mvp.widget.picbucket.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images: start() opens a full-screen grid of them (newest first,
 * files over limitSize MB left out); one tap picks a picture, or with multipleChoice up to
 * selectCount of them are checked and "完成" hands them to onResult.
 */
public class ImageChoiceBuilder {

    /**
     * requestCode is 0 on every call this class makes.
     */
    public interface Action<T> {
        void onAction(int requestCode, T result);
    }

    private final Context context;
    private boolean multiple;
    /**
     * Size cap in megabytes; 0 or below means no cap.
     */
    private long limitSize;
    private boolean camera;
    /**
     * Must be above zero, because it sets the grid span and divides the screen width.
     */
    private int columnCount = 3;
    private Widget widget;
    /**
     * Cap on checked pictures in multiple mode; single choice does not check it.
     */
    private int selectCount = 1;
    private Action<ArrayList<AlbumFile>> result;
    /**
     * Earlier picks, matched against the loaded pictures by path in start().
     */
    private ArrayList<AlbumFile> checkedList = new ArrayList<>();

    public ImageChoiceBuilder(Context context) {
        this.context = context;
    }

    public ImageChoiceBuilder multipleChoice() {
        multiple = true;
        return this;
    }

    public ImageChoiceBuilder limitSize(long limitSize) {
        this.limitSize = limitSize;
        return this;
    }

    /** Whether taking a photo is offered; this picker lists existing pictures only. */
    public ImageChoiceBuilder camera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public ImageChoiceBuilder columnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ImageChoiceBuilder widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public ImageChoiceBuilder selectCount(int selectCount) {
        this.selectCount = selectCount;
        return this;
    }

    public ImageChoiceBuilder onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public ImageChoiceBuilder checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }

    public void start() {
        final List<AlbumFile> files = loadImages();
        final ArrayList<AlbumFile> checked = new ArrayList<>();
        // AlbumFile has no equals of its own, so earlier picks are matched by path and the freshly
        // loaded objects are stored instead. The contains and remove calls in the grid then find
        // them by identity.
        for (AlbumFile file : files) {
            for (AlbumFile old : checkedList) {
                if (file.getPath().equals(old.getPath())) checked.add(file);
            }
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels: at density 3.0 the padding is 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextSize(17);
        title.setText(widget == null ? "" : widget.getTitle());
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final TextView done = new TextView(context);
        done.setTextSize(16);
        // Done hands over the current checked list, which may be empty.
        done.setOnClickListener(v -> finish(dialog, checked));
        bar.addView(done);
        root.addView(bar);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, columnCount));
        // Integer division: a 1080 px wide screen with 3 columns gives 360 px cells and a 72 px
        // check mark below.
        final int cellSize = context.getResources().getDisplayMetrics().widthPixels / columnCount;
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, cellSize));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The mark is the cell's second child, which binding reaches as child 1 after the
                // image at 0.
                TextView mark = new TextView(context);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF277DD9);
                mark.setText("✓");
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(cellSize / 5, cellSize / 5, Gravity.END | Gravity.TOP));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final AlbumFile file = files.get(position);
                FrameLayout cell = (FrameLayout) holder.itemView;
                Glide.with(context).load(file.getThumbPath()).into((ImageView) cell.getChildAt(0));
                // The mark reflects whether this exact object is in checked, so it stays right
                // when the cell is rebound after scrolling.
                cell.getChildAt(1).setVisibility(checked.contains(file) ? ViewGroup.VISIBLE : ViewGroup.GONE);
                cell.setOnClickListener(v -> {
                    // Single choice replaces any earlier picks with this one and closes at once.
                    if (!multiple) {
                        checked.clear();
                        checked.add(file);
                        finish(dialog, checked);
                        return;
                    }
                    if (checked.contains(file)) {
                        checked.remove(file);
                    } else if (checked.size() < selectCount) {
                        checked.add(file);
                    }
                    // Rebinds only this cell so its mark matches the list.
                    notifyItemChanged(holder.getAdapterPosition());
                    showCount(done, checked);
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Sets the label before the dialog shows, counting any picks matched from checkedList.
        showCount(done, checked);
        dialog.setContentView(root);
        dialog.show();
    }

    private void showCount(TextView done, List<AlbumFile> checked) {
        done.setText("完成(" + checked.size() + "/" + selectCount + ")");
    }

    private void finish(Dialog dialog, ArrayList<AlbumFile> checked) {
        dialog.dismiss();
        // The dialog closes even when no result action is set. The list passed is the same one the
        // grid used.
        if (result != null) result.onAction(0, checked);
    }

    private List<AlbumFile> loadImages() {
        List<AlbumFile> files = new ArrayList<>();
        // The column order fixes the cursor indexes below: 0 path, 1 name, 2 MIME type, 3 folder
        // name, 4 size in bytes.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list and so an empty grid.
        if (cursor == null) return files;
        while (cursor.moveToNext()) {
            // limitSize is in MB: with 5 the cap is 5,242,880 bytes, so a 6,000,000-byte file is
            // skipped.
            if (limitSize > 0 && cursor.getLong(4) > limitSize * 1024 * 1024) continue;
            AlbumFile file = new AlbumFile();
            file.setPath(cursor.getString(0));
            // The file path also serves as the thumbnail and preview path.
            file.setThumbPath(cursor.getString(0));
            file.setPreviewPath(cursor.getString(0));
            file.setName(cursor.getString(1));
            file.setMimeType(cursor.getString(2));
            file.setBucketName(cursor.getString(3));
            files.add(file);
        }
        cursor.close();
        return files;
    }
}
