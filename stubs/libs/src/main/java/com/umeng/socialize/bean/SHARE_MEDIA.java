// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by any registry): only the members this app calls.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
