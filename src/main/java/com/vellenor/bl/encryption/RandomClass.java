/*
 * Serializable holder for one string, with a fixed serialVersionUID so saved instances stay
 * compatible; isOpen returns true for every instance.
 */
package com.vellenor.bl.encryption;

import java.io.Serializable;

public class RandomClass implements Serializable {

    private String randomString;

    public RandomClass(String randomString) {
        this.randomString = randomString;
    }

    public boolean isOpen() {
        return true;
    }

    private static final long serialVersionUID = 5500168441831177323L;

}
