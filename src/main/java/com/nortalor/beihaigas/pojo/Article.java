/*
 * Holds one article as four plain string fields with getters and setters and no logic. It declares
 * no serialVersionUID, so the runtime computes one from the class shape, and adding or removing a
 * field changes it.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * Article attached to a type 4 message: content is HTML, url is the picture.
 */
public class Article implements Serializable {
    private String title;
    private String content;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
