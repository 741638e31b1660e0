package com.vellenor.common.browser.search.duckduckgo;

/**
 * JSON item response as from DuckDuckGo service
 * {
 "phrase": "whatsapp"
 },
 {
 "phrase": "what"
 },
 {
 "phrase": "what's my ip"
 },
 {
 "phrase": "whatsapp web"
 },
 */
public class DuckDuckGoSuggestionResponseItem {
    /**
     * Gson fills this from the "phrase" key by field name.
     */
    public String phrase;
}
