package com.selrelor.lib.net.interceptor;

import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.preferences.UserSettings;

import org.json.JSONObject;

/**
 * Keeps the API hosts the server hands out (data.sgjhost, data.yzyhost) as the server values
 * HostConfig reads from UserSettings.
 */
public class RequestHelper {

    public static void updateApiDomains(String body) {
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null) return;
            for (String key : new String[]{UserSettings.sgjHost, UserSettings.yzyHost}) {
                String host = data.optString(key);
                if (host.startsWith("http")) PreferenceStore.getInstance().putString(key, host);
            }
        } catch (Exception ignored) {
        }
    }
}
