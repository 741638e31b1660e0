/*
 * Fetches search suggestions for a query over HTTP and hands them to a callback. suggest cancels
 * any earlier task, then starts an AsyncTask. Its background step builds the URL from
 * urlSuggestionFormat, runs a blocking GET through OkHttp and passes the body to the injected
 * parser. Its UI-thread step delivers the list. Only the newest task is kept in currentAsyncTask,
 * so each call supersedes the previous one.
 */
package com.vellenor.common.browser.search.suggestions;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Engine used to perform suggestions asking the search engine
 * for list of words.
 */
public class WebSearchDDGSuggestionsByURLEngine {

    private static final String LOG_TAG;

    /**
     * Most recent task started by suggest; it is replaced on every call and used only to cancel
     * the previous one.
     */
    protected AsyncTask<Void, Void, List<String>> currentAsyncTask;
    protected IWebSuggestionResultParser parser;
    /**
     * Format string with a single %s that receives the encoded query.
     */
    protected String urlSuggestionFormat;

    private OkHttpClient client = new OkHttpClient();

    public WebSearchDDGSuggestionsByURLEngine(
            String urlSuggestionFormat,
            IWebSuggestionResultParser parser) {
        this.urlSuggestionFormat = urlSuggestionFormat;
        this.parser = parser;
    }

    static {
        LOG_TAG = WebSearchDDGSuggestionsByURLEngine.class.getCanonicalName();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Append query to url for request results.
     */
    private String makeSuggestionUrl(String query) {
        // Uri.encode percent-escapes the query, so with a format ending in q=%s the query "a b"
        // yields q=a%20b.
        return String.format(urlSuggestionFormat, Uri.encode(query));
    }

    /**
     * Perform simple GET request for server of the search engine.
     */
    private String performRequestForURL(String url) {
        // Stays null when the call throws IOException, and the caller treats that like an empty
        // body.
        String body = null;
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            body = response.body().string();
        } catch (IOException e) {
        }

        return body;
    }

    /**
     * Try to stop previous suggestion task if it was started.
     */
    private void stopPreviousSuggestionTask() {
        Log.w(
                LOG_TAG,
                "stop previous asyncTask " + (currentAsyncTask == null ? "null" : currentAsyncTask));
        if (currentAsyncTask != null) {
            // cancel(false) does not interrupt a request already running, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so an unfinished superseded query never
            // reaches its callback.
            currentAsyncTask.cancel(false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Suggestions
    ///////////////////////////////////////////////////////////////////////////

    public void suggest(
            String query,
            IWebSearchSuggestions.WebSearchSuggestionCallback callback) {
        Log.w(LOG_TAG, "start suggest for" + query);
        stopPreviousSuggestionTask();

        currentAsyncTask = new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... params) {
                final String url = makeSuggestionUrl(query);
                String response = performRequestForURL(url);

                Log.w(LOG_TAG, "suggest for " + query + " url " + url + " response " + response);

                // A null or empty body skips the parser and yields an empty list.
                return response != null && !response.isEmpty() ?
                        parser.parseSuggestions(response) :
                        new ArrayList<String>();
            }

            @Override
            protected void onPostExecute(List<String> suggestions) {
                super.onPostExecute(suggestions);

                Log.w(
                        LOG_TAG,
                        "suggest for " + query + " suggestions " + suggestions);
                callback.onSuccess(suggestions);
            }
        };

        currentAsyncTask.execute();
    }
}
