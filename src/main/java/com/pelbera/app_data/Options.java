/*
 * Holds one entry of the More panel's button list: a display name plus either a link or a file
 * described by type, path and name. Nothing here decides which of these is filled, so code that
 * opens a button must check them. Every field is a nullable String that starts null.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/**
 * One button of the More panel: a link, or a file (video or document) to open.
 */
public class Options implements Serializable {

    private String name;
    private String link;
    private String file_type;
    private String file_path;
    private String file_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

}
