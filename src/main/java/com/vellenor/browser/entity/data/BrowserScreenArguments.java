/*
 * Holds the URL a browser screen starts at and which kind of screen it is. Both are set once in
 * the constructor and only read afterwards, and toString prints both. The class is Serializable.
 */
package com.vellenor.browser.entity.data;

import java.io.Serializable;

public class BrowserScreenArguments implements Serializable {
    private String startURL;
    private BrowserScreenType type;

    public BrowserScreenArguments(String startURL, BrowserScreenType type) {
        this.startURL = startURL;
        this.type = type;
    }

    public String getStartURL() {
        return startURL;
    }

    public BrowserScreenType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BrowserScreenArguments{" +
                "startURL='" + startURL + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * The screen variants. Callers tell them apart only by the constant chosen.
     */
    public enum BrowserScreenType {
        BROWSER_WITH_ACTION_BAR,
        APP_WITHOUT_ACTION_BAR,
        type;
    }
}
