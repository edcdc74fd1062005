/*
 * Declares a cookie store keyed by okhttp HttpUrl: saving a list or a single Cookie, loading and
 * listing cookies, removing one or all, and checking whether a URL has any. The interface fixes no
 * storage or URL-matching rule, so each implementation decides those.
 */
package com.selrelor.lib.util.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /**
     * 保存url对应所有cookie
     */
    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * 保存url对应的cookie
     */
    boolean addCookie(HttpUrl url, Cookie cookie);

    /**
     * 加载url所有的cookie
     */
    List<Cookie> loadCookies(HttpUrl url);

    /**
     * 获取当前所有保存的cookie
     */
    List<Cookie> getAllCookies();
    /**
     * 获取url对应的cookie
     */
    List<Cookie> getCookies(HttpUrl url);

    /**
     * 根据url和cookie移除对应的cookie
     */
    void removeCookie(HttpUrl url, Cookie cookie);

    /**
     * 移除所有的cookie
     */
    boolean removeAll();

    /**
     * 判断url是否有cookie
     */
    boolean hasCookies(HttpUrl url);

}
