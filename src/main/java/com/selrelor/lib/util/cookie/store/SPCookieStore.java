/*
 * Keeps OkHttp cookies in private SharedPreferences. Each cookie is stored as its Set-Cookie text
 * under a key made of host, a bar and cookie name. Reads rebuild cookies by parsing that text
 * against an http URL for the host, and they delete any entry that fails to parse or has expired.
 * Loading for a request keeps only the cookies whose domain, path and secure flag match the URL.
 */
package com.selrelor.lib.util.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * CookieStore kept in SharedPreferences ("jm_cookies"), one entry per host and cookie name, so
 * the session cookie survives a restart. Expired cookies are dropped when loaded.
 */
public class SPCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("jm_cookies", Context.MODE_PRIVATE);
    }

    /**
     * The key holds only host and name. A cookie saved later under the same host and name replaces
     * the earlier one, whatever its path.
     */
    private static String key(String host, Cookie cookie) {
        return host + "|" + cookie.name();
    }

    @Override
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            addCookie(url, cookie);
        }
    }

    @Override
    public boolean addCookie(HttpUrl url, Cookie cookie) {
        // A cookie that has already expired, such as one a server sends to clear itself, removes
        // the stored entry and is not saved.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            removeCookie(url, cookie);
            return false;
        }
        return prefs.edit().putString(key(url.host(), cookie), cookie.toString()).commit();
    }

    @Override
    public List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookies(url)) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public List<Cookie> getAllCookies() {
        List<Cookie> result = new ArrayList<>();
        for (String k : prefs.getAll().keySet()) {
            // Keys in this file are written only by key(), so the host is the text before the bar.
            String host = k.substring(0, k.indexOf('|'));
            result.addAll(parse(host, k));
        }
        return result;
    }

    @Override
    public List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (String k : prefs.getAll().keySet()) {
            // The trailing bar keeps host "ab" from also matching keys stored for host "abc".
            if (k.startsWith(url.host() + "|")) {
                result.addAll(parse(url.host(), k));
            }
        }
        return result;
    }

    private List<Cookie> parse(String host, String k) {
        List<Cookie> list = new ArrayList<>();
        // A missing or unparsable value gives null, and that entry is removed below.
        Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(host).build(), prefs.getString(k, ""));
        if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
            list.add(cookie);
        } else {
            prefs.edit().remove(k).apply();
        }
        return list;
    }

    @Override
    public void removeCookie(HttpUrl url, Cookie cookie) {
        prefs.edit().remove(key(url.host(), cookie)).apply();
    }

    @Override
    public boolean removeAll() {
        return prefs.edit().clear().commit();
    }

    @Override
    public boolean hasCookies(HttpUrl url) {
        return !getCookies(url).isEmpty();
    }
}
