/* Stand-in for Conceal's Entity: Conceal's native library does not run on this host. Its name is bound to the data
   as associated data by the stand-in Crypto, so data reads back only under the name it was written with. */
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {

    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_8);
    }
}
