// Stand-in for the Getui push SDK's GTNotificationMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    protected String title;
    protected String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
