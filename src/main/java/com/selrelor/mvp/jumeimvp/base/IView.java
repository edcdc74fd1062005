package com.selrelor.mvp.jumeimvp.base;

/**
 * Marks a screen as the view side of its presenter.
 */
public interface IView {
}
