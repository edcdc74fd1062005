// Stand-in for the Umeng share SDK's BaseMediaObject (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

/** What is shared: kept, never sent. */
public abstract class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
