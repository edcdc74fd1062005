// Stand-in for the Tiny image compressor's FileCallback (not served by any registry): only the members this app calls.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
