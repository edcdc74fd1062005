package com.selrelor.mvp.widget.web;

/**
 * Comment:js 交互
 */

public abstract class JsBridge {

}
