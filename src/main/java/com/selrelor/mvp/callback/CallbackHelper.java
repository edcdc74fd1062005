/*
 * A final class of three static methods, each taking a RequestCallback, two of them also a message
 * or a JSONObject; their bodies hold no statements.
 */
package com.selrelor.mvp.callback;

import org.json.JSONObject;

public final class CallbackHelper {

    public static void notifyMessage(RequestCallback callback,
                                            String errorMessage) {
    }

    public static void notifyEmpty(RequestCallback callback) {
    }

    public static void notifyJson(RequestCallback callback, final JSONObject object) {
    }

}
