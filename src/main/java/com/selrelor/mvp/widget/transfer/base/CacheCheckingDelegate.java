package com.selrelor.mvp.widget.transfer.base;

/**
 * A TransferDelegate that shows an image only once the loader holds it, and the placeholder until
 * then.
 */
abstract class CacheCheckingDelegate extends TransferDelegate {

    CacheCheckingDelegate(TransferHost host) {
        super(host);
    }
}
