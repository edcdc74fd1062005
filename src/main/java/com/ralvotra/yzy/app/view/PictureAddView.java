/*
 * Shows a grid of images built from two sources: network images set through setImages or
 * setImagesFromString (kept in initialFiles) and local images picked from the album. Both are
 * merged in albumFiles, which backs the adapter. Each change to albumFiles is followed by
 * adapter.setData and getSourceList, which rebuilds the url list for the full-screen previewer. An
 * item click either previews it or, below maxCount, opens the album after a permission request.
 * The click listener set in loadImage removes that path from both lists. handleAddClick starts an
 * upload; the adapter's hooks drive an UploadDialog and finally report every stored path to
 * ImageCallback.
 */
package com.ralvotra.yzy.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.app.view.adapter.ImageGridAdapter;
import com.selrelor.lib.media.GlideImageLoader;
import com.selrelor.mvp.widget.ToastUtils;
import com.selrelor.mvp.widget.picbucket.view.UploadDialog;
import com.selrelor.mvp.widget.transfer.base.TransferConfig;
import com.selrelor.mvp.widget.transfer.base.ImagePreviewer;
import com.selrelor.mvp.widget.picbucket.album.AlbumFile;
import com.selrelor.mvp.widget.picbucket.album.AlbumPicker;
import com.selrelor.mvp.widget.picbucket.album.api.widget.Widget;
import com.selrelor.mvp.widget.picbucket.album.choice.ImageChoiceBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:图片选择控件
 */
public class PictureAddView extends RecyclerView {
    /**
     * 图片选择器
     */
    private ImageChoiceBuilder albumBuilder;

    /**
     * Grid with spanCount columns, read from attributes in initAttributes.
     */
    private GridLayoutManager layoutManager;

    /**
     * main adapter
     * 主要的适配器
     */
    private PictureAdapter adapter;
    /**
     * Progress dialog driven by the adapter's upload hooks; it is created at the end of
     * initAttributes.
     */
    private UploadDialog loadingDialog;

    private ImageCallback imageCallback;
    private SelectCallback selectCallback;
    /**
     * Cap on the number of images. It is read from attributes (default 9) or set by setLimits, and
     * applied when the album opens and when a click decides whether to open it.
     */
    private int maxCount;

    /**
     * Image list
     */
    private List<AlbumFile> albumFiles= new ArrayList<>();
    /**
     * Image source list
     */
    private List<String> sourceList= new ArrayList<>();

    /**
     * 原有的网络图片
     */
    private List<AlbumFile> initialFiles= new ArrayList<>();

    /**
     * Preview configuration built once in initAttributes around sourceList and this RecyclerView;
     * onItemClick changes only its current index.
     */
    protected TransferConfig imageOptions;
    protected ImagePreviewer imageLoader;
    /**
     * Read from attributes and handed to the adapter's constructor. Later assignments in
     * setImages, setImagesFromString and openAlbum change only this field.
     */
    private boolean initialized = false;

    public PictureAddView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // All setup happens in initAttributes, which both constructors call.
        initAttributes(attrs);

    }

    /**
     * Rebuilds sourceList in place from albumFiles, in the same order. The field keeps the one
     * list object that initAttributes passed to the preview configuration.
     */
    private void getSourceList(){
        sourceList.clear();
        if(albumFiles.size()>0){
            for (AlbumFile file:albumFiles){
                String url=file.getPath();
                if(file.getPath().startsWith("/storage")){
                    url = "file:/"+file.getPath();
                }
                sourceList.add(url);
            }
        }
    }

    public void setImageCallback(ImageCallback callback) {
        this.imageCallback = callback;
    }

    public void setSelectCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }

    /**
     * 生成一个AlbumFile
     *
     * @param url 图片地址
     * @return 网络图片文件
     */
    @NonNull
    private AlbumFile createNetworkFile(String url) {
        //因为是网络图片，只有url路径
        AlbumFile file = new AlbumFile();
        // Name, bucket and mime type are fixed labels. The url serves as path, thumbnail and
        // preview path, and the path is the value that deletion and upload results match on.
        file.setName("网络图片");
        file.setMimeType("image/jpeg");
        file.setBucketName("网络");
        file.setPath(url);
        file.setThumbPath(url);
        file.setPreviewPath(url);
        return file;
    }

    /**
     * 数据更新
     */
    private void refreshAdapter() {
        // Refreshes the grid only; callers that change albumFiles also run getSourceList
        // themselves.
        adapter.setData(albumFiles);
    }

    /**
     * 设置图库选择条件,目前就这个
     *
     * @param types 类型
     * @param size  数量
     */
    public void setLimits(List<String> types, boolean isImage, int size) {
        // Only size is kept, as maxCount; types and isImage are not read here.
        maxCount = size;
    }

    /**
     * 赋值原来的网络图片地址集合
     *
     * @param urls urls
     */
    public void setImages(List<String> urls) {
        // Replaces everything, including images picked earlier, with network files for the given
        // urls. A null or empty list leaves the grid empty.
        initialized = true;
        //请求的时候只重新赋值
        albumFiles.clear();
        initialFiles.clear();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                AlbumFile file = createNetworkFile(urls.get(i));
                initialFiles.add(file);
            }
        }
        // initialFiles is kept apart so that a later album result can be merged behind these
        // network images.
        albumFiles.addAll(initialFiles);
        getSourceList();
        adapter.setData(albumFiles);
    }

    public void openAlbum() {
        // Asks for storage and camera permissions. A refusal only shows a toast, and the album
        // opens only when they are granted.
        com.yanzhenjie.permission.AndPermission.with(BaseApp.getInstance().getContext())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA")
                .onDenied(permissions -> ToastUtils.showToast(getContext(), "未打开相册操作权限")).onGranted(permissions -> {
            initialized = true;
            if (albumBuilder != null) {
                // The picker gets a copy of the current list as its checked items, plus the
                // current cap.
                albumBuilder.checkedList(new ArrayList<>(albumFiles));
                albumBuilder.selectCount(maxCount);
                albumBuilder.start();
            }
        }).start();

    }

    public void handleAddClick() {
        // With nothing to upload, onUploadFailed gets an empty string; otherwise the adapter runs
        // the upload and reports through the hooks below.
        if (albumFiles != null && albumFiles.size() > 0) {
            adapter.startUpload();
        } else {
            if (imageCallback != null) {
                imageCallback.onUploadFailed("");
            }
        }
    }

    /**
     * 兼容处理
     * 赋值原来的图片地址集合
     *
     * @param url 以分号分隔的图片地址
     */
    public void setImagesFromString(String url) {
        initialized = true;
        albumFiles.clear();
        initialFiles.clear();
        // An empty string clears the grid.
        if (url.length() > 0) {
            initialFiles.clear();
            if (url.contains(";")) {
                // split drops trailing empty parts but keeps inner ones: "a;b;" gives two files,
                // while "a;;b" gives three, the middle one with an empty path.
                String[] urls = url.split(";");
                //只有网络图片
                if (url != null && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        AlbumFile file = createNetworkFile(urls[i]);
                        initialFiles.add(file);
                    }
                }
            } else {
                AlbumFile file = createNetworkFile(url);
                initialFiles.add(file);
            }
        }
        albumFiles.addAll(initialFiles);
        getSourceList();
        adapter.setData(albumFiles);
    }


    public PictureAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    /**
     * 是否有选中的图片
     *
     * @return 有图片时为true
     */
    public boolean hasImages() {
        // True only when albumFiles has at least one entry; initialFiles alone doesn't count.
        if (albumFiles != null && albumFiles.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Gives every item the same four margins, truncated to whole pixels.
     */
    class SpaceItemDecoration extends ItemDecoration {

        private float left;
        private float right;
        private float top;
        private float bottom;


        public SpaceItemDecoration(float left, float right, float top, float bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.left = (int) left;
            outRect.bottom = (int) bottom;
            outRect.top = (int) top;
            outRect.right = (int) right;

        }
    }

    /**
     * onUploadSuccess receives the stored paths and an error string that is never null.
     * onUploadFailed is called by handleAddClick with an empty string when there is nothing to
     * upload.
     */
    public interface ImageCallback {

        void onUploadSuccess(@NonNull List<String> images, String error);

        void onUploadFailed(String error);
    }

    /**
     * Called after each album result and each removal, with whether any image remains.
     */
    public interface SelectCallback {
        void onSelectChanged(boolean isSelect);
    }


    private void initAttributes(AttributeSet attrs) {
        //获取自定义属性
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PictureAddView);
        // maxCount and initialized must be read before the adapter is built below, because its
        // constructor passes both to its superclass.
        maxCount = array.getInt(R.styleable.PictureAddView_pav_f_max_count, 9);
        initialized = array.getBoolean(R.styleable.PictureAddView_pav_b_initialized, false);
        int spanCount = array.getInt(R.styleable.PictureAddView_pav_g_span_count, 4);
        float itemSpace = array.getDimension(R.styleable.PictureAddView_pav_d_item_space, 0);
        float hSpace = array.getDimension(R.styleable.PictureAddView_pav_c_h_space, 2);
        float bottom = array.getDimension(R.styleable.PictureAddView_pav_e_bottom, 2);
        float top = array.getDimension(R.styleable.PictureAddView_pav_h_top, 2);
        float left = array.getDimension(R.styleable.PictureAddView_pav_a_left, 2);
        //去除掉滑动到顶部时出现的蓝色阴影，overScrollMode不仅可以设置在ScrollView中，同样也适用于RecyclerView
        setOverScrollMode(OVER_SCROLL_NEVER);
        //RecyclerView添加装饰，设置各方向间距
        ItemDecoration decoration;
        // A nonzero item_space sets all four sides. Otherwise left, h_space (used as the right
        // margin), top and bottom apply, each defaulting to 2 px.
        if (itemSpace != 0) {
            decoration = new SpaceItemDecoration(itemSpace, itemSpace, itemSpace, itemSpace);
        } else {
            decoration = new SpaceItemDecoration(left, hSpace, top, bottom);
        }
        addItemDecoration(decoration);
        /*
         *GridLayoutManager的使用就这么简单，传入一个context和显示的列数就可以了
         */
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        array.recycle();
        setLayoutManager(layoutManager);
        // Built only after maxCount and initialized are known; see PictureAdapter.
        adapter = new PictureAdapter();
        setAdapter(adapter);
        /**
         * 图片选择的配置
         */
        albumBuilder = AlbumPicker.image(getContext())
                .multipleChoice()
                .limitSize(200)
                .camera(true)
                .columnCount(3)
                .widget(Widget.newBuilder(getContext()).title("请选择图片").build())
                .selectCount(maxCount)
                .onResult((requestCode, result) -> {
                    // An empty result leaves albumFiles as it was. A non-empty one rebuilds it as
                    // network images followed by the picked ones, so earlier picks missing from
                    // the result are dropped. The grid is also made visible.
                    if (result.size() > 0) {
                        albumFiles.clear();
                        //为了兼容多选的情况，合并网络图片
                        albumFiles.addAll(initialFiles);
                        albumFiles.addAll(result);
                        setVisibility(VISIBLE);
                    }
                    // These run even for an empty result, so the listener hears about every return
                    // from the album.
                    getSourceList();
                    adapter.setData(albumFiles);
                    if (selectCallback != null) {
                        selectCallback.onSelectChanged(hasImages());
                    }
                });

        imageLoader = ImagePreviewer.create(getContext());

        // Source and thumbnail lists are the same sourceList, and the previewer finds each image
        // view by picbuckImageView inside this RecyclerView.
        imageOptions = com.selrelor.mvp.widget.transfer.base.TransferConfig.builder()
                .setSourceImageList(sourceList)
                .setThumbnailImageList(sourceList)
                .setPlaceholder(R.drawable.image_defult) //加载占位图
                .setErrorPlaceholder(R.drawable.image_fail) //加载错误图
                .setProgressIndicator(new com.selrelor.mvp.widget.transfer.style.progress.DefaultProgressIndicator())
                .setIndexIndicator(new com.selrelor.mvp.widget.transfer.style.index.DefaultIndexIndicator())
                .setJustLoadHitImage(true)
                .bindRecyclerView(this)
                .setImageId(R.id.picbuckImageView) //传递自定义控件id
                .build();

        loadingDialog = new UploadDialog(getContext());
    }


    /**
     * Same body as hideDialog; either can be called.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Inner adapter that reads the enclosing view's lists, dialog and callbacks, so it only works
     * inside a PictureAddView.
     */
    public class PictureAdapter extends ImageGridAdapter {
        public PictureAdapter() {
            // Receives the values of initialized and maxCount at construction, which is why
            // initAttributes reads them first.
            super(initialized,maxCount);
        }

        /**
         * bind thumbnail big map
         * 绑定缩略图大图
         * Before loading, can be judged according to the data model
         * 加载前，可根据数据模型判断
         *
         * @param view 当前View
         * @param path 图片地址
         */
        @Override
        public void loadThumb(ImageView view, String path,int currentPos) {
            if (albumFiles == null) {
                return;
            }
            // Positions without an entry in albumFiles are ignored here.
            if (currentPos >= albumFiles.size()) {
                return;
            }
            // Network urls swap their watermark variant for the small one, e.g. "a-watermark.jpg"
            // becomes "a-small.jpg"; local paths are loaded unchanged.
            if ((path.contains("http://") || path.contains("https://"))&&path.contains("-watermark")) {
                path = path.replace("-watermark","-small");
            }
            // Decodes as RGB_565 to halve memory per pixel, with fixed placeholder and error
            // images.
            GlideImageLoader.builder()
                    .view(view)
                    //图片质量
                    .format(DecodeFormat.PREFER_RGB_565)
                    //占位图
                    .placeholder(R.drawable.image_defult)
                    //加载失败显示的图片
                    .error(R.drawable.image_fail)
                    .imageView(view)
                    .build()
                    .load(path);
        }

        /**
         * 上传数量变化时被调用
         *
         * @param count 数量
         */
        @Override
        public void onUploadCountChanged(int count) {
            // Passes the adapter's progress count straight to the dialog.
            loadingDialog.setCount(count);
        }

        /**
         * upload start callback
         * 上传开始回调
         *
         * @param count 总数量
         */
        @Override
        public void onUploadStart(int count) {
            // Resets the progress to 0 of count before showing the dialog, and shows it only if it
            // isn't already visible.
            loadingDialog.setCount(0);
            loadingDialog.setTotal(count);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        /**
         * 点击事件
         *
         * @param isAddItem 为true时预览图片，否则打开相册
         * @param position  当前图片
         */
        @Override
        public void onItemClick(boolean isAddItem, int position) {
            // When isAddItem is true, the previewer opens at position over sourceList; otherwise
            // the album opens, but only while fewer than maxCount images are held.
            if (isAddItem) {
                imageOptions.setCurrentIndex(position);
                imageLoader.apply(imageOptions).show();
            } else {
                if (albumFiles != null && albumFiles.size() < maxCount) {
                    //打开相册
                    openAlbum();
                }
            }

        }

        /**
         * 点击时删除对应图片
         *
         * @param item 图片控件
         * @param path 图片地址
         */
        @Override
        public void loadImage(ImageView item,String path) {
            // The listener removes the first entry with this path from both lists. Removing it
            // from initialFiles too keeps the next album result from merging it back.
            item.setOnClickListener(v ->{
                for (int i = 0; i < albumFiles.size(); i++) {
                    if(albumFiles.get(i).getPath().equals(path)){
                        albumFiles.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < initialFiles.size(); i++) {
                    if(initialFiles.get(i).getPath().equals(path)){
                        initialFiles.remove(i);
                        break;
                    }
                }
                refreshAdapter();
                // sourceList is rebuilt after the grid refresh, so previews follow the shortened
                // list.
                getSourceList();
                if(selectCallback!=null){
                    selectCallback.onSelectChanged(hasImages());
                }
            });
        }

        /**
         * called when uploading is completed
         * 上传完成后被调用
         */
        @Override
        public void onUploadFinished(List<AlbumFile> files, String error) {
            // files is not used. The reported list is every path in albumFiles as stored, network
            // urls and local paths without the file:/ prefix. A null error becomes empty, and
            // onUploadSuccess is called either way.
            dismissDialog();
            // The dialog is dismissed first, even when no callback is set.
            if (imageCallback != null) {
                //返回的集合要包含网络图片和本地图片的地址
                List<String> imgs = new ArrayList<>();
                if (albumFiles != null && albumFiles.size() > 0) {
                    for (AlbumFile file : albumFiles) {
                        imgs.add(file.getPath());
                    }
                }
                if (error == null) {
                    error = "";
                }
                imageCallback.onUploadSuccess(imgs, error);
            }
        }

    }

}
