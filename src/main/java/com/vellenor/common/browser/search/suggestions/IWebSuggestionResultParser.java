package com.vellenor.common.browser.search.suggestions;

import java.util.List;

/**
 * Parser for suggestions.
 */
public interface IWebSuggestionResultParser {

    /**
     * Parse suggestions string from engine and construct list.
     */
    List<String> parseSuggestions(String result);
}
