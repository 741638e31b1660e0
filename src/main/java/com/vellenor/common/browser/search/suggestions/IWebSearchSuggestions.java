package com.vellenor.common.browser.search.suggestions;

import java.util.List;

/**
 * Interface used to suggest words based on query.
 */
public interface IWebSearchSuggestions {

    /**
     * Callback for word suggestions.
     */
    interface WebSearchSuggestionCallback {

        /**
         * Used to notify that operation was successful and list with words was found.
         *
         * @param words List of words or empty list if nothing was found.
         */
        void onSuccess(List<String> words);
    }

    /**
     * Used to suggest list of words based on query. Should happen in separate thread.
     *
     * @param query    Keyword for search.
     * @param callback Callback that will be notified after searching.
     */
    void suggest(String query, WebSearchSuggestionCallback callback);
}
