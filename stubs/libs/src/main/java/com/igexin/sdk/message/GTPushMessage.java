// Stand-in for the Getui push SDK's GTPushMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class GTPushMessage {

    protected String appid;
    protected String taskId;
    protected String messageId;
    protected String pkgName;
    protected String clientId;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
