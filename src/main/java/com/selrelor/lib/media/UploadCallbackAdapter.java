/*
 * Relays UploadHelper events to the UploadCallback of one UploadBuilder and maps onError to
 * onFailure. The callback is read on each event, so one set after the upload began is still used,
 * and a null callback drops the event.
 */
package com.selrelor.lib.media;

import com.selrelor.lib.app.UploadHelper;

class UploadCallbackAdapter implements UploadHelper.UploadCallback {

  final ImageUploader.UploadBuilder builder;

  UploadCallbackAdapter(ImageUploader.UploadBuilder builder) {
    this.builder = builder;
  }

  @Override
  public void onProgress(String path, int progress) {
    if (builder.callback != null)
      builder.callback.onProgress(path, progress);
  }

  @Override
  public void onSuccess(String path, int total) {
    if (builder.callback != null)
      builder.callback.onSuccess(path, total);
  }

  @Override
  public void onError(String error) {
    if (builder.callback != null)
      builder.callback.onFailure(error);
  }
}
