/* Stand-in for Play services' Drive SearchableField (see Drive): the Metadata fields a query filters on. */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public enum SearchableField {
    TITLE, TRASHED, PARENTS;

    Object read(Metadata metadata) {
        switch (this) {
            case TITLE:
                return metadata.getTitle();
            case TRASHED:
                return metadata.isTrashed();
            default:
                return metadata.getParent();
        }
    }
}
