/*
 * Pairs Google's search URL format with a suggestion engine built from the toolbar suggestion URL
 * and GoogleSearchSuggestionsParser; suggest delegates each request to that engine.
 */
package com.vellenor.common.browser.search.googlesearch;

import com.vellenor.common.browser.search.AbstractWebSearch;
import com.vellenor.common.browser.search.WebSearchType;
import com.vellenor.common.browser.search.suggestions.IWebSearchSuggestions;
import com.vellenor.common.browser.search.suggestions.WebSearchGoogleSuggestionsByURLEngine;

public class GoogleWebSearch extends AbstractWebSearch implements IWebSearchSuggestions{
    /**
     * The ie and oe parameters ask for UTF-8 input and output, matching the UTF-8 percent-encoding
     * produced by Uri.encode.
     */
    private static final String SEARCH_URL_FORMAT = "https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=%s";
    private static final String SUGGESTION_URL_FORMAT = "https://suggestqueries.google.com/complete/search?output=toolbar&q=%s";
    private WebSearchGoogleSuggestionsByURLEngine suggestionEngine;

    public GoogleWebSearch() {
        super(SEARCH_URL_FORMAT, WebSearchType.GOOGLE_SEARCH);
        GoogleSearchSuggestionsParser suggestionsParser = new GoogleSearchSuggestionsParser();
        // Unlike DuckDuckGoWebSearch, the suggestion URL here is fixed and cannot be overridden
        // through a system property.
        this.suggestionEngine = new WebSearchGoogleSuggestionsByURLEngine(SUGGESTION_URL_FORMAT, suggestionsParser);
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
