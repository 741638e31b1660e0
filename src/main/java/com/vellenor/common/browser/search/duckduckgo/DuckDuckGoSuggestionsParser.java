/*
 * Turns a DuckDuckGo JSONP suggestion response into a list of phrases by rewriting the callback
 * wrapper into a JSON object and mapping that object with Gson onto DuckDuckGoSuggestionResponse.
 */
package com.vellenor.common.browser.search.duckduckgo;

import android.util.Log;

import com.google.gson.Gson;
import com.vellenor.common.browser.search.suggestions.IWebSuggestionResultParser;

import java.util.ArrayList;
import java.util.List;

public class DuckDuckGoSuggestionsParser implements IWebSuggestionResultParser {
    private static final String LOG_TAG = DuckDuckGoSuggestionsParser.class.getCanonicalName();

    private Gson gson;

    public DuckDuckGoSuggestionsParser()
    {
        gson = new Gson();
    }

    private String fixJsonFormat(String response)
    {
        // Example: autocompleteCallback([{"phrase":"what"}]); becomes
        // {"autocompleteCallback":[{"phrase":"what"}]}, whose key matches the field name in
        // DuckDuckGoSuggestionResponse.
        String newResponse = response.replace("autocompleteCallback(", "{\"autocompleteCallback\":");
        newResponse = newResponse.replace(");", "}");
        Log.w(LOG_TAG, "newResponse " + newResponse);
        return newResponse;
    }

    @Override
    public List<String> parseSuggestions(String suggestionsResponse) {
        List<String> suggestions = new ArrayList<>();
        // Any failure, such as malformed JSON or a missing autocompleteCallback key, is printed
        // and yields an empty list instead of an exception.
        try {
            suggestionsResponse = fixJsonFormat(suggestionsResponse);
            DuckDuckGoSuggestionResponse duckDuckGoSuggestionResponse = gson.fromJson(suggestionsResponse, DuckDuckGoSuggestionResponse.class);
            List<DuckDuckGoSuggestionResponseItem> suggestionResponseItems = duckDuckGoSuggestionResponse.autocompleteCallback;
            for (DuckDuckGoSuggestionResponseItem suggestionResponseItem: suggestionResponseItems) {
                // Phrases keep the response order; an item without a phrase adds null.
                suggestions.add(suggestionResponseItem.phrase);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return suggestions;
    }
}
