package com.ralvotra.yzy.app.model;

import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.constants.PrefKeys;

/** Per-device user data kept across launches: the push client id ("" until one is received). */
public class UserExtra {

    public static String getCid() {
        return PrefsHelper.getInstance().getString(PrefKeys.CID, "");
    }

    public static void setCid(String cid) {
        PrefsHelper.getInstance().putString(PrefKeys.CID, cid);
    }
}
