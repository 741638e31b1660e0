package com.vellenor.browser.entity.data;

/**
 * A bookmark as the browser screen shows it: the page's URL, its title and the path of its saved
 * favicon (null when none was saved).
 */
public class BrowserBookmarkEntity {
    private String url;
    private String title;
    private String iconPath;

    public BrowserBookmarkEntity(String url, String title, String iconPath) {
        this.url = url;
        this.title = title;
        this.iconPath = iconPath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }
}
