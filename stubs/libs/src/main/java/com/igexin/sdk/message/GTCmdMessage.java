// Stand-in for the Getui push SDK's GTCmdMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

/** A command's result; sn and code are read from the tag and alias results. */
public class GTCmdMessage extends GTPushMessage {

    protected int action;
    protected String sn;
    protected String code;

    public int getAction() {
        return action;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
