/*
 * Identifies which search engine an AbstractWebSearch instance represents.
 */
package com.vellenor.common.browser.search;

public enum WebSearchType {
    DUCK_DUCK_GO,
    GOOGLE_SEARCH
}
