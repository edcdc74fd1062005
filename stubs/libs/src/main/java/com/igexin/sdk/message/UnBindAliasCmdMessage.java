// Stand-in for the Getui push SDK's UnBindAliasCmdMessage (not served by any registry): only the members this app calls.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
}
