/*
 * Holds four strings that are set once in the constructor and never changed. toString prints all
 * four, and a null field prints as the text null.
 */
package com.vellenor.common.entitys.bookmarks;

/**
 * A saved bookmark: a row of the bookmarks table.
 */
public class BookmarkEntity {
    private final String id;
    private final String name;
    private final String icon;
    private final String url;

    public BookmarkEntity(String id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BookmarkEntity{id=" + id + ", name=" + name + ", icon=" + icon + ", url=" + url + "}";
    }
}
