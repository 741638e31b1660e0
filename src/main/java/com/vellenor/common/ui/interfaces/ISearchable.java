/*
 * Marks an object that can run a search for a given string.
 */
package com.vellenor.common.ui.interfaces;

public interface ISearchable {

    void performSearch(String s);
}
