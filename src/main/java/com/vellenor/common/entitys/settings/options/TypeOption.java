package com.vellenor.common.entitys.settings.options;

/**
 * Contains all types of options
 */
public enum TypeOption {
    /**
     * TextOption takes its kind from its caller; the other classes set theirs in the constructor.
     */
    BOOLEAN, INT, ONE_OF_SEVERAL, EDIT_TEXT, TEXT, BUTTON, ONE_OF_SEVERAL_SPINNER,
    OBJECT
}
