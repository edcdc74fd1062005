// Stand-in for the Umeng share SDK's UMVideo (not served by any registry): only the type this app names.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
}
