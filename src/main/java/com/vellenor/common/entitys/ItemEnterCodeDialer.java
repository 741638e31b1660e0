/*
 * Mutable holder for two strings, a number and its letters, read and replaced through plain
 * getters and setters.
 */
package com.vellenor.common.entitys;

public class ItemEnterCodeDialer {

    private String number;
    private String letters;

    /**
     * Both values are stored as given, null included, and nothing checks that the letters match
     * the number.
     */
    public ItemEnterCodeDialer(String number, String letters) {
        this.number = number;
        this.letters = letters;
    }

    public String getLetters() {
        return letters;
    }

    public String getNumber() {
        return number;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
