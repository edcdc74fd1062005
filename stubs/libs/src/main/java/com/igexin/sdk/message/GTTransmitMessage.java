// Stand-in for the Getui push SDK's GTTransmitMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    protected byte[] payload;

    public byte[] getPayload() {
        return payload;
    }
}
