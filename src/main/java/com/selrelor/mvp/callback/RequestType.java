package com.selrelor.mvp.callback;

/**
 * Compared in RequestExecutor.request; any value other than POST is sent as GET.
 */
public interface RequestType {
    int GET = 0x0001;
    int POST = 0x0002;
}
