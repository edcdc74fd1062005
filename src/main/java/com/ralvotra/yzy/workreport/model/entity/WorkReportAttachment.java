package com.ralvotra.yzy.workreport.model.entity;

import java.io.Serializable;

/**
 * A file attached to a work report; ext is the file extension as the server sends it.
 */
public class WorkReportAttachment implements Serializable {
  public String url;
  public String name;
  public String ext;
}
