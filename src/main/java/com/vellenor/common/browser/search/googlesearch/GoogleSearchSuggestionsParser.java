/*
 * Collects suggestion strings from a DOM document by reading the first attribute of every
 * suggestion element, in document order.
 */
package com.vellenor.common.browser.search.googlesearch;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GoogleSearchSuggestionsParser {
    private static final String TAG = GoogleSearchSuggestionsParser.class.getCanonicalName();

    @NonNull
    public List<String> parseSuggestions(Document doc) {
        List<String> suggestions = new ArrayList<>();
        try {
            NodeList elementsByTagName = doc.getElementsByTagName("suggestion");
            for (int j = 0; j < elementsByTagName.getLength(); j++) {
                Node item = elementsByTagName.item(j);
                NamedNodeMap attr = item.getAttributes();
                // Example: <suggestion data="what"/> yields "what"; an element without attributes
                // makes item(0) null, and the resulting exception is logged while earlier
                // suggestions are still returned.
                Node node = attr.item(0);
                suggestions.add(node.getNodeValue());
            }
        }
        catch(Exception e)
        {
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        return suggestions;
    }
}
