package com.vellenor.common.browser.search.duckduckgo;

import java.util.List;

/**
 * DuckDuckGo suggestion response, with the items placed under the "autocompleteCallback" key
 */
public class DuckDuckGoSuggestionResponse {
    /**
     * This name must match the key that fixJsonFormat wraps the list in.
     */
    public List<DuckDuckGoSuggestionResponseItem> autocompleteCallback;
}
