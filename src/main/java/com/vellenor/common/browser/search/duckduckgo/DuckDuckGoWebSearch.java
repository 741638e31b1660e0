/*
 * Pairs DuckDuckGo's search URL format with a suggestion engine that fetches from a suggestion URL
 * and parses with DuckDuckGoSuggestionsParser; suggest passes each request straight through to
 * that engine.
 */
package com.vellenor.common.browser.search.duckduckgo;

import com.vellenor.common.browser.search.AbstractWebSearch;
import com.vellenor.common.browser.search.WebSearchType;
import com.vellenor.common.browser.search.suggestions.IWebSearchSuggestions;
import com.vellenor.common.browser.search.suggestions.WebSearchDDGSuggestionsByURLEngine;

public class DuckDuckGoWebSearch extends AbstractWebSearch implements IWebSearchSuggestions {
    private static final String SEARCH_URL_FORMAT = "https://duckduckgo.com/?q=%s";
    /**
     * The callback parameter makes the service wrap its JSON in autocompleteCallback(...), the
     * wrapper that DuckDuckGoSuggestionsParser rewrites.
     */
    private static final String SUGGESTION_URL_FORMAT = "https://ac.duckduckgo.com/ac/?callback=autocompleteCallback&q=%s";
    /**
     * System property that points the suggestions at another server; it holds a format like
     * SUGGESTION_URL_FORMAT, which stays the default.
     */
    public static final String SUGGESTION_URL_PROPERTY = "duckduckgo.suggestion.url";
    private WebSearchDDGSuggestionsByURLEngine suggestionEngine;

    public DuckDuckGoWebSearch() {
        super(SEARCH_URL_FORMAT, WebSearchType.DUCK_DUCK_GO);
        DuckDuckGoSuggestionsParser suggestionsParser = new DuckDuckGoSuggestionsParser();
        // The system property, when set, replaces SUGGESTION_URL_FORMAT and is read once per
        // instance at construction, so changing it later affects only new instances.
        this.suggestionEngine = new WebSearchDDGSuggestionsByURLEngine(System.getProperty(SUGGESTION_URL_PROPERTY, SUGGESTION_URL_FORMAT), suggestionsParser);
    }

    @Override
    public boolean isSupportSuggestions() {
        return true;
    }

    @Override
    public void suggest(String query, WebSearchSuggestionCallback suggestionCallback) {
        suggestionEngine.suggest(query, suggestionCallback);
    }
}
