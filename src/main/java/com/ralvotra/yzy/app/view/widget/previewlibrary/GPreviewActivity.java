/*
 * Reads the image list, start position and single-tap flag from the intent that GPreviewBuilder
 * fills, then pages through the images, loading each with Glide into a new ImageView. The label is
 * set once for the start page, and the page-change listener keeps it in step with the pager after
 * that.
 */
package com.ralvotra.yzy.app.view.widget.previewlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/** Full-screen pager over the images handed on by GPreviewBuilder, with an "index/total" label. */
public class GPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        List<IThumbViewInfo> images = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGES);
        // A missing extra becomes an empty list, so the pager has no pages and the label reads
        // "1/0" instead of the screen crashing.
        final List<IThumbViewInfo> data = images == null ? new ArrayList<>() : images;
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        final TextView indicator = findViewById(R.id.tv_preview_index);
        ViewPager pager = findViewById(R.id.vp_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem removes each page's view, so only the pages the pager keeps alive
                // hold an image view.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(imageView).load(data.get(position).getUrl()).into(imageView);
                if (singleFling) {
                    // With the single-tap flag set, a tap on any image closes the preview.
                    imageView.setOnClickListener(v -> finish());
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are counted from zero, so with 5 images position 1 shows "2/5".
                indicator.setText((position + 1) + "/" + data.size());
            }
        });
        int position = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        // The label is set directly for the start page, so it is right even when the pager reports
        // no page change.
        indicator.setText((position + 1) + "/" + data.size());
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(position, false);
    }
}
