/*
 * Plain mutable holder of one share request with no checks. All strings start null and type starts
 * at 0.
 */
package com.ralsatec.bean;

/**
 * What to share; type 2 shares an image (imagePath). Plugins use it by this name.
 */
public class ShareInfo {
    /**
     * Defaults to 0, and the setter accepts any int. Which of the other fields matter for a given
     * type is decided by the code that reads it.
     */
    private int type;
    private String title;
    private String text;
    private String imagePath;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
