// Stand-in for the Getui push SDK's BindAliasCmdMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
}
