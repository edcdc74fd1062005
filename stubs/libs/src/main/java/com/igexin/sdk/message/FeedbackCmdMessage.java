// Stand-in for the Getui push SDK's FeedbackCmdMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {

    protected String actionId;
    protected String result;
    protected long timeStamp;

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
