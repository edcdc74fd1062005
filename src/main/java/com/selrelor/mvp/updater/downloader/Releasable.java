/*
 * Contract for dropping UI references and callbacks when their owner goes away.
 */
package com.selrelor.mvp.updater.downloader;

/**
 * 释放资源接口
 */
public interface Releasable {
    void release();
}
