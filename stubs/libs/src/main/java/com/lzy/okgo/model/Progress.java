// Stand-in for OkGo 3.0's Progress (not served by any registry): only the members this app calls.
package com.lzy.okgo.model;

public class Progress {

    /** Share of the download done, from 0 to 1. */
    public float fraction;
}
