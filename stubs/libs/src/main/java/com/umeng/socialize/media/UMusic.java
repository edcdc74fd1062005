// Stand-in for the Umeng share SDK's UMusic (not served by any registry): only the type this app names.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
}
