/*
 * Fetches Google search suggestions for a query and hands them to a callback. suggest cancels the
 * previous task and starts an AsyncTask. Its background step formats the query, downloads the
 * response text with HttpURLConnection, builds a DOM Document with loadXMLFromString and passes
 * that to GoogleSearchSuggestionsParser. Its UI-thread step delivers the result. Failures are
 * caught inside doInBackground, so the callback gets an empty list when no document was built and
 * null when the parser throws.
 */
package com.vellenor.common.browser.search.suggestions;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.vellenor.common.browser.search.googlesearch.GoogleSearchSuggestionsParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Engine used to perform suggestions asking google search
 * for list of words.
 */
public class WebSearchGoogleSuggestionsByURLEngine {

    private static final String LOG_TAG;

    /**
     * Latest task from suggest, kept only so the next call can cancel it.
     */
    private AsyncTask<Void, Void, List<String>> currentAsyncTask;

    private GoogleSearchSuggestionsParser parser;
    private String urlSuggestionFormat;

    public WebSearchGoogleSuggestionsByURLEngine(
            String urlSuggestionFormat,
            GoogleSearchSuggestionsParser parser) {
        this.urlSuggestionFormat = urlSuggestionFormat;
        this.parser = parser;
    }

    static {
        LOG_TAG = WebSearchGoogleSuggestionsByURLEngine.class.getCanonicalName();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    public static Document loadXMLFromString(String xml) throws IOException, ParserConfigurationException, SAXException
    {
        // Uses default factory settings and encodes the string with the platform default charset
        // before parsing. A null string throws NullPointerException, which callers see as a failed
        // request.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes()));
        return builder.parse(is);
    }

    /**
     * Append query to url for request results.
     */
    private String makeSuggestionUrl(String query) {
        // Percent-encodes the query into the single %s of urlSuggestionFormat.
        return String.format(urlSuggestionFormat, Uri.encode(query));
    }


    /**
     * Perform simple GET request for server of the search engine.
     */
    private Document performRequestForURL(@NonNull String url) throws IOException, ParserConfigurationException, SAXException {
        URL requestUrl=null;
        InputStream inputStream=null;

        StringBuffer buffer=new StringBuffer();
        String responseText=null;
        try {
            // The string from makeSuggestionUrl is appended after q= of a fixed endpoint, so
            // urlSuggestionFormat shapes the q value rather than the address.
            requestUrl=new URL("https://suggestqueries.google.com/complete/search?output=toolbar&hl=&q=" + url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();

            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();

            // A code outside 200–299 is only logged and the connection closed. Reading still
            // follows, and any exception it raises is caught below, leaving responseText null.
            if (responseCode>=300 || responseCode<200){
                Log.e(LOG_TAG, "Search API Responded with code: "+responseCode);
                connection.disconnect();
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream));

            String line;

            // readLine drops line terminators, so the response is rebuilt as one line.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            responseText = buffer.toString();
        }catch (Exception e){
            Log.i(LOG_TAG, "Error reading InputStream");
        }
        finally {
            // Closed on every path, including after a read error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i (LOG_TAG, "Error closing InputStream");
                }
            }
        }

        // Runs even when the request failed; a null responseText then makes loadXMLFromString
        // throw.
        return loadXMLFromString(responseText);
    }

    /**
     * Try to stop previous suggestion task if it was started.
     */
    private void stopPreviousSuggestionTask() {
        Log.w(
                LOG_TAG,
                "stop previous asyncTask " + (currentAsyncTask == null ? "null" : currentAsyncTask));
        if (currentAsyncTask != null) {
            // cancel(false) lets a running download finish, but onPostExecute is then skipped, so
            // an unfinished superseded query does not reach the callback.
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
                Document document;
                try {
                    document = performRequestForURL(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any failure in the request or the XML parsing becomes a null document
                    // instead of propagating.
                    document = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    document = null;
                }

                Log.w(LOG_TAG, "suggest for " + query + " url " + url + " response " + document);

                List<String> stringList;
                try {
                    // A null document yields an empty list without calling the parser.
                    stringList = document != null && !document.getXmlVersion().equals(null) ?
                            parser.parseSuggestions(document) :
                            new ArrayList<String>();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the parser throws, the callback receives null rather than a list.
                    stringList = null;
                }
                return stringList;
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
