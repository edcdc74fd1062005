/*
 * Shows picked images in a grid capped at nine items, where an item with the path "add" is the
 * placeholder tile for adding more. The delete button removes the picture from the shared list,
 * from the remote list if its path starts with http, and from the url-to-name map. It then
 * refreshes the grid and reports the tapped position to the listener.
 */
package com.ralvotra.yzy.usercenter.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.ImageLoadUtils;
import com.selrelor.mvp.widget.picbucket.album.AlbumFile;

import java.util.HashMap;
import java.util.List;

public class SelectPicAdapter extends BaseQuickAdapter<AlbumFile, BaseViewHolder> {
    private OnPicDeleteListener listener;
    /**
     * The same list given to the constructor, which BaseQuickAdapter also displays, so changes
     * made here change the grid.
     */
    List<AlbumFile> files;
    /**
     * Keyed by image path. The entry of a deleted picture is dropped.
     */
    private HashMap<String, String> urlNames = new HashMap<>();
    /**
     * Stays null until setRemoteFiles is called, and while it is null remote pictures are not
     * removed from any second list.
     */
    private List<AlbumFile> remoteFiles;


    public SelectPicAdapter(@Nullable List<AlbumFile> data) {
        super(R.layout.feedback_item, data);
        files = data;
    }

    public void setUrlNames(HashMap<String, String> urlNames) {
        this.urlNames = urlNames;
    }

    public void setRemoteFiles(List<AlbumFile> remoteFiles) {
        this.remoteFiles = remoteFiles;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumFile item) {
        ImageView imgView = helper.getView(R.id.picbuckImageView);
        ImageView delImg = helper.getView(R.id.picbuckDelete);
        // getPath must not return null here, because equals is called on it.
        if (item.getPath().equals("add")) {//路径为"add"说明是添加图标
            imgView.setImageResource(R.drawable.ic_add_pic);
            delImg.setVisibility(View.GONE);
        } else {
            delImg.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(item.getPath(), imgView);
        }

        // 添加删除监听
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the list changes, so the listener gets the position the tapped tile
                // had.
                final int position = helper.getAdapterPosition();
                // Nine items with no add tile at index 8 means the grid is full of pictures, so an
                // add tile is appended first. Example: 9 photos become 10 items, and removing one
                // leaves 8 photos plus the tile.
                if (files.size() == 9) {
                    if (!"add".equals(files.get(8).getPath())) {
                        AlbumFile media = new AlbumFile();
                        media.setPath("add");
                        files.add(media);
                    }
                }
                files.remove(item);
                if (item.getPath().startsWith("http") && remoteFiles != null) {
                    remoteFiles.remove(item);
                }
                if (urlNames.containsKey(item.getPath())) {
                    urlNames.remove(item.getPath());
                }
                // A full refresh covers both the removed row and the add tile that may have been
                // appended.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPicRemoved(position);
                }
            }
        });


    }

    public void setOnPicDeleteListener(OnPicDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnPicDeleteListener {
        void onPicRemoved(int position);
    }
}
