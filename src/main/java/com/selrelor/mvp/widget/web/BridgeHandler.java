package com.selrelor.mvp.widget.web;

/**
 * A native handler the page calls through the local js bridge, keyed by its block and method name.
 */
public interface BridgeHandler {

    String getBlockName();

    String getMethodName();

    void invoke();
}
