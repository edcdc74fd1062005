/*
 * Declares a single no-argument release() method for implementers to supply.
 */
package com.ralvotra.yzy.listener;

public interface Releasable {

    void release();
}
