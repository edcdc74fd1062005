/*
 * Serializable pair of a tab name and that tab's value strings, held in public fields.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

public class VisitStatus implements Serializable {
    public String tabName;

    public String[] tabValue;
}
