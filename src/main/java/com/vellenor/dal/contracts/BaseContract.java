/*
 * Holds the SQL type fragments and column separator that the contracts join into CREATE TABLE
 * statements; each type fragment starts with a space.
 */
package com.vellenor.dal.contracts;

import android.provider.BaseColumns;

public class BaseContract implements BaseColumns {

    public static final String INTEGER_TYPE = " INTEGER";
    public static final String BOOLEAN_TYPE = " BOOLEAN";
    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
}
