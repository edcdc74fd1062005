package com.selrelor.mvp.widget.transfer.base;

import android.content.Context;

import com.selrelor.mvp.widget.tilibrary.view.image.TransferImage;

/**
 * What a TransferDelegate works in: the preview's context, its options and who hears the
 * transitions end.
 */
interface TransferHost {

    Context getContext();

    TransferConfig getConfig();

    TransferImage.OnTransferListener getTransferListener();
}
