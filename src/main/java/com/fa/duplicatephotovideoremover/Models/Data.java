/*
 * Holds one serializable record of a file, with its path, name, type and label plus selection and
 * scan flags, each read and written through plain getters and setters. The three constructors fill
 * different subsets of fields, and any field they skip keeps its Java default.
 */
package com.fa.duplicatephotovideoremover.Models;

import java.io.Serializable;

public class Data implements Serializable {
    String path;
    String name;
    String label;



    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    String type;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Both flags start false unless a constructor sets them.
     */
    boolean Selected,isScan;
    public String getType() {
        return type;
    }

    public Data(String path, String name, String type, String label, boolean selected,boolean isScan) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.label = label;
        Selected = selected;
        this.isScan=isScan;
    }

    /**
     * Leaves name and type null and both flags false, so readers of getName or getType must handle
     * null.
     */
    public Data(String path, String label) {
        this.path = path;
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves type null until setType is called.
     */
    public Data(String path, String name, String label, boolean selected, boolean isScan) {
        this.path = path;
        this.name = name;
        this.label = label;
        Selected = selected;
        this.isScan = isScan;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }





    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



}
