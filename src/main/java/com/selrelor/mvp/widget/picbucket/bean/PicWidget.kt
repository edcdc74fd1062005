package com.selrelor.mvp.widget.picbucket.bean

/**
 * The look of the picture bucket: the layout of one picture cell.
 */
class PicWidget(val layoutId: Int)
