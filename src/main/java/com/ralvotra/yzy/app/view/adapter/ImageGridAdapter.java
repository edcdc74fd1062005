package com.ralvotra.yzy.app.view.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.model.entity.ImageUploadEntity;
import com.ralvotra.yzy.app.model.entity.PicThumbInfoEntity;
import com.ralvotra.yzy.app.utils.ImageUploader;
import com.selrelor.mvp.widget.picbucket.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    public static final String EMPTY_TEXT = "";
    /**
     * setData stores the caller's list itself, so the URL written by onUploaded also changes that
     * list; the field is null until setData runs.
     */
    private List<AlbumFile> albumFiles;
    private boolean uploading = false;
    private int currentIndex = 0;
    private int maxCount;
    private boolean showAddButton = false;
    private int pendingCount = 0;
    private int completedCount = 0;
    private WeakHashMap<Integer, String> statusMap = new WeakHashMap<>();
    /**
     * Holds the index and path of each file still waiting; only one entry is sent at a time, and
     * the next is polled only after the previous one reports success.
     */
    private BlockingQueue<ImageUploadEntity> uploadQueue = new LinkedBlockingDeque<>();
    private ImageUploader.UploadListener uploadCallback = new ImageUploader.UploadListener() {
        @Override
        public void onUploaded(String url, int index) {
            // An index past the end of the list ends the run here, and no further queued entry is
            // sent.
            if (albumFiles != null && index < albumFiles.size()) {
                AlbumFile file = albumFiles.get(index);
                file.setPath(url);
                albumFiles.set(index, file);
                Log.e("Image", index + url);
                statusMap.put(index, "已完成");
                notifyDataSetChanged();
                completedCount++;
                onUploadCountChanged(completedCount);
                currentIndex = index;
                // Chains to the next queued file; once the queue is empty, uploadNext calls
                // onUploadFinished with a null error.
                uploadNext();
            } else {
                onUploadFinished(albumFiles, "");
            }
        }

        @Override
        public void onProgress(String progress, int index) {
            Log.e("Image progress", index + progress);
            statusMap.put(index, "已完成");
            notifyDataSetChanged();
        }

        @Override
        public void onError(String msg) {
            // One error ends the run, and entries still in the queue are dropped.
            uploadQueue.clear();
            onUploadFinished(albumFiles, msg);
        }
    };

    public ImageGridAdapter(boolean showAddButton, int maxCount) {
        this.showAddButton = showAddButton;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // Example: three files with the add button give four items, with the add cell at position
        // 3; with no data only the add cell remains.
        if (showAddButton) {
            return albumFiles != null ? albumFiles.size() + 1 : 1;
        } else {
            return albumFiles == null ? 0 : albumFiles.size();
        }
    }

    private List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        if (albumFiles != null) {
            for (AlbumFile file : albumFiles) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    /**
     * Both startUpload and the success callback end up here, so a null error in onUploadFinished
     * means the queue ran out rather than failed.
     */
    public void uploadNext() {
        if (uploadQueue != null && !uploadQueue.isEmpty()) {
            ImageUploadEntity entity = uploadQueue.poll();
            ImageUploader.upload(entity.getPath(), entity.getIndex(), "default", uploadCallback);
        } else {
            onUploadFinished(albumFiles, null);
        }
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void setData(List<AlbumFile> files) {
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getPath();
            if (!path.contains("http://") && !path.contains("https://") && !path.contains("")) {
                pendingCount++;
            }
        }
        albumFiles = files;
        notifyDataSetChanged();
    }

    public void startUpload() {
        uploading = true;
        for (int i = 0; i < albumFiles.size(); i++) {
            String path = albumFiles.get(i).getPath();
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                ImageUploadEntity entity = new ImageUploadEntity();
                entity.setIndex(i);
                entity.setPath(path);
                uploadQueue.add(entity);
            }
        }
        if (uploadQueue != null && !uploadQueue.isEmpty()) {
            // The size is taken before the first poll, so the count includes the entry about to be
            // sent.
            onUploadStart(uploadQueue.size());
            ImageUploadEntity entity = uploadQueue.poll();
            ImageUploader.upload(entity.getPath(), entity.getIndex(), "default", uploadCallback);
        } else {
            onUploadFinished(albumFiles, null);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (showAddButton) {
            // With the add button, a count of one means there are no files, so the only cell is
            // the add cell.
            if (getItemCount() == 1) {
                holder.thumbImage.setImageResource(R.drawable.ic_add_pic);
                holder.thumbImage.setTag("add");
                holder.itemView.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                // The add cell is always last, so every position below it is a valid index into
                // albumFiles.
                if (position == getItemCount() - 1) {
                    holder.thumbImage.setImageResource(R.drawable.ic_add_pic);
                    holder.thumbImage.setTag("add");
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    loadImage(holder.deleteButton, albumFiles.get(position).getPath());
                    loadThumb(holder.thumbImage, albumFiles.get(position).getPath(), position);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.thumbImage.setTag("show");
                }
            }
        } else {
            loadThumb(holder.thumbImage, albumFiles.get(position).getPath(), position);
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.thumbImage.setTag("show");
        }

        // The add cell passes false to onItemClick and every image cell passes true, each with its
        // adapter position.
        if (showAddButton && position == getItemCount() - 1) {
            holder.itemView.setOnClickListener(view -> onItemClick(false, position));
        } else {
            holder.itemView.setOnClickListener(view -> onItemClick(true, position));
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public ImageView deleteButton;

        public ImageViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.picbuckImageView);
            deleteButton = view.findViewById(R.id.picbuckDelete);
        }
    }

    public abstract void loadThumb(ImageView image, String path, int position);

    public abstract void loadImage(ImageView image, String path);

    public abstract void onItemClick(boolean isAddButton, int position);

    public abstract void onUploadStart(int count);

    public abstract void onUploadFinished(List<AlbumFile> files, String errorString);

    public abstract void onUploadCountChanged(int completedCount);


    // 获取缩略图的 坐标位置
    protected List<PicThumbInfoEntity> getThumbInfos(GridLayoutManager layoutManager) {
        List<PicThumbInfoEntity> list = new ArrayList<>();
        // Adapter position i equals file index i because the add cell comes last. A file whose
        // view is not laid out, such as one scrolled off screen, gets an empty Rect.
        for (int i = 0; i < getPaths().size(); i++) {
            View view = layoutManager.findViewByPosition(i);
            String url = getPaths().get(i);
            PicThumbInfoEntity info = new PicThumbInfoEntity(url);
            Rect thumbBounds = new Rect();
            if (view != null) {
                ImageView ivHead = view.findViewById(R.id.picbuckImageView);
                ivHead.getGlobalVisibleRect(thumbBounds);
            }
            info.setBounds(thumbBounds);
            list.add(info);
        }
        return list;
    }
}
