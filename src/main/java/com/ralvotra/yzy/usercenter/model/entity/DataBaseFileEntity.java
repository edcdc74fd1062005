/*
 * Describes one attached file, local or remote, with flags for upload state and picture type.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import java.io.File;

public class DataBaseFileEntity {
    public int itemid;
    public String filename;
    public String filepath;
    public String time;
    public String downloadUrl;
    public String extension;
    public boolean isupload;
    public File file;

    /**
     * Every new entry counts as a picture until ispic is set to false.
     */
    public boolean ispic = true;
}
