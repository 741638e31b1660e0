/* Stand-in for Play services' Drive query Filters (see Drive): a field equals a value, or (for PARENTS, whose one
   value is here the item's folder) holds it. */
package com.google.android.gms.drive.query;

public class Filters {
    public static Filter eq(SearchableField field, Object value) {
        return new Filter(field, value);
    }

    public static Filter in(SearchableField field, Object value) {
        return new Filter(field, value);
    }
}
