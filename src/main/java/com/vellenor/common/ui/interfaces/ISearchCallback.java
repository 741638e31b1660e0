/*
 * Receives a search string through its single callback method.
 */
package com.vellenor.common.ui.interfaces;

public interface ISearchCallback {

    void onSearch(String s);
}
