package com.selrelor.mvp.widget.selectadapter

import android.view.View

/**
 * A JmSelectHolder that shows its selection on its check box.
 */
abstract class SelectViewHolder(itemView: View) : JmSelectHolder(itemView)
