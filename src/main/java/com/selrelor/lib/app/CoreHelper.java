/*
 * Static shortcuts over the HttpConfig singleton. setApplication stores the Application under
 * APPLICATION_CONTEXT, and getContext reads it back through getValue, which throws
 * NullPointerException if setApplication was never called.
 */
package com.selrelor.lib.app;

import android.app.Application;
import android.content.Context;

public class CoreHelper {

    public static void setApplication(Application application) {
        HttpConfig.getInstance().getParams().put(ConfigKeys.APPLICATION_CONTEXT, application);
    }

    public static HttpConfig getConfig() {
        return HttpConfig.getInstance();
    }

    public static <T> T getValue(Object object) {
        return getConfig().getValue(object);
    }

    public static Context getContext() {
        return getValue(ConfigKeys.APPLICATION_CONTEXT);
    }
}
