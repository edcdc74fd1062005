/*
 * Holds name suffixes and storage directory names for the media classes; ImageUploader falls back
 * to DEFAULT_DIR when no directory is set.
 */
package com.selrelor.lib.media;

public class ImageSuffixes {
  public static final String SMALL_SUFFIX = "-small";
  public static final String WATERMARK_SUFFIX = "-watermark";
  public static final String AVATAR_SUFFIX = "-avatar";
  public static final String DEFAULT_DIR = "default";
  public static final String AVATAR_DIR = "avatar";

}
