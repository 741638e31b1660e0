/*
 * Holds a search engine's URL format and type, and builds a search URL by percent-encoding the
 * query with Uri.encode and putting it in place of the format's placeholder; subclasses state
 * whether they offer suggestions.
 */
package com.vellenor.common.browser.search;

import android.net.Uri;

public abstract class AbstractWebSearch {
    private String urlFormat;
    private WebSearchType webSearchType;

    public AbstractWebSearch(String urlFormat, WebSearchType webSearchType) {
        this.urlFormat = urlFormat;
        this.webSearchType = webSearchType;
    }

    public String createURLForSearchQuery(String searchQuery) {
        return String.format(urlFormat, Uri.encode(searchQuery));
    }

    public String getUrlFormat() {
        return urlFormat;
    }

    public WebSearchType getWebSearchType() {
        return webSearchType;
    }

    public abstract boolean isSupportSuggestions();

    public void setUrlFormat(String urlFormat) {
        this.urlFormat = urlFormat;
    }

    public void setWebSearchType(WebSearchType webSearchType) {
        this.webSearchType = webSearchType;
    }
}
