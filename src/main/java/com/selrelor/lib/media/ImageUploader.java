/*
 * Compresses one picture and uploads it to a storage bucket, reporting through UploadCallback. The
 * caller configures an UploadBuilder with setFile, setCallback and optionally setDirectory, calls
 * initialize, then start. start passes the file through PictureRouter compression, and on success
 * doUpload builds a remote key on a new thread and hands the compressed file to UploadHelper. The
 * bucket name comes from PreferenceStore, and UploadCallbackAdapter relays the helper's progress,
 * success and error events to the same callback.
 */
package com.selrelor.lib.media;

import android.text.TextUtils;

import com.selrelor.lib.crypto.digest.MD5;
import com.selrelor.lib.app.UploadHelper;
import com.selrelor.lib.preferences.PreferenceStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import picture.compress.core.PictureRouter;

public class ImageUploader {
  /**
   * 初始化Builder方法
   *
   * @return Builder对象
   */
  public static UploadBuilder builder () {
    return new UploadBuilder();
  }

  public static class UploadBuilder {

    private String directory;
    /**
     * Passed to UploadHelper.upload unchanged; setFile is its only setter.
     */
    private int quality = 0;
    private String filePath;
    /**
     * Package-private so UploadCallbackAdapter can read it when helper events arrive.
     */
    UploadCallback callback;
    private UploadHelper uploader;
    /**
     * Remaining onRetry calls for an empty bucket name. It is shared by every start on this
     * builder, so with 3 the first three empty lookups call onRetry and the fourth calls
     * onFailure.
     */
    private int retryCount = 3;
    private String remoteKey;

    /**
     * 设置文件存放目录
     */
    public UploadBuilder setDirectory (final String directory) {
      this.directory = directory;
      return this;
    }

    /**
     * 初始化Uploader对象
     */
    public UploadBuilder initialize () {
      // Must run before start, since doUpload calls uploader directly. A second call keeps the
      // existing helper and retry count.
      if (uploader == null) {
        uploader = new UploadHelper();
        retryCount = 3;
      }
      return this;
    }

    /**
     * 开始上传文件
     */
    public void start () {
      // doUpload receives the path reported by the PictureRouter callback, not filePath itself; a
      // false result reports a compression failure instead.
      if (filePath != null) {
        final PictureRouter.Builder builder = new PictureRouter.Builder();
        PictureRouter.create()
                .setImage(filePath)//打包图片资源
                .compress()
                .setEncoder(
                        builder)//指定编码器
                .setCallback(
                        (result, path, msg) -> {
                          if (result) {
                            doUpload(path);
                          } else if (callback != null) {
                            callback.onFailure("压缩图片失败");
                          }
                        });//打包结果回调
      } else {
        if (callback != null) {
          callback.onFailure("没有需要上传的文件");
        } else {
          new NullPointerException("请设置上传回调");
        }
      }
    }

    private void doUpload(String filePath) {
      if (!TextUtils.isEmpty(filePath)) {
        // Key building, the bucket lookup and the upload call run on a new thread, so onRetry and
        // onFailure from here reach the callback off the caller's thread.
        new Thread(() -> {
          String bucket;
          final int index = filePath.lastIndexOf(".");
          final String fileName = UUID.randomUUID().toString();
          final String suffix = filePath.substring(index, filePath.length());
          final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
          final String date = simpleDateFormat.format(new Date());
          // The default is written into the builder's own field, so later uploads from this
          // builder keep it.
          if (TextUtils.isEmpty(directory)) {
            directory = ImageSuffixes.DEFAULT_DIR;
          }
          // The remote key is directory, an eight-digit yyyyMMdd date, then MD5.getMD5 of a random
          // UUID plus the source extension, e.g. "default/", the date, "/", the digest and ".jpg"
          // for a .jpg file; the random UUID keeps repeated uploads of one file from sharing a
          // key.
          final String path = directory + File.separator + date + File.separator +
                  MD5.getMD5(fileName) + suffix;
          bucket = PreferenceStore.getInstance().getBucketName();
          if (!TextUtils.isEmpty(bucket)) {
            uploader.upload(bucket, path, filePath, quality,
                    new UploadCallbackAdapter(this));
          } else {
            // An empty bucket name does not trigger another attempt here: it only calls onRetry,
            // leaving the caller to start again, and with no callback nothing is reported.
            if (callback != null) {
              if (retryCount > 0) {
                callback.onRetry();
                retryCount--;
              } else {
                callback.onFailure("秘钥请求失败");
              }
            }
          }
        }).start();
      }
    }

    /**
     * 设置文件源
     *
     * @param file    文件源
     * @param quality 上传时传入的质量值
     */
    public UploadBuilder setFile (final String file, final int quality) {
      this.quality = quality;
      this.filePath = file;
      return this;
    }

    /**
     * 设置上传回调
     */
    public UploadBuilder setCallback (final UploadCallback callback) {
      this.callback = callback;
      return this;
    }
  }

  /**
   * onFailure is reached for a missing file, a failed compression, exhausted retries and
   * UploadHelper errors; onProgress and onSuccess arrive only through UploadCallbackAdapter.
   */
  public interface UploadCallback {

    /**
     * 秘钥为空且仍可重试时回调
     */
    void onRetry ();

    /**
     * 上传进度
     */
    void onProgress (String path, int progress);

    /**
     * 上传成功
     */
    void onSuccess (String path, int total);

    /**
     * 上传失败
     */
    void onFailure (String error);
  }
}
