package com.selrelor.lib.util.ui.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewUtils {

    /** Whether the view, or content inside it (e.g. a refresh layout's list), can still scroll towards its top. */
    public static boolean canScrollUp(View view) {
        if (view == null) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
