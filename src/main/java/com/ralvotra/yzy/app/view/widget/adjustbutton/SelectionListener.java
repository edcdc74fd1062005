/*
 * Callbacks fired when an item view becomes selected or deselected.
 */
package com.ralvotra.yzy.app.view.widget.adjustbutton;

import android.view.View;

public interface SelectionListener {

    void onSelected(View selectedView);

    void onDeselected(View unselectedView);

}
