/*
 * Wraps the integer parsed from the first separator-delimited field of an id string, and two
 * instances are equal when those integers match.
 */
package com.daldedex.video.cache;

import com.StringCipher;

public final class ItemId {
    protected int index;

    public ItemId(String id) {
        String[] values = id.split(StringCipher.decrypt(new byte[]{}, ""));
        // Integer.parseInt throws NumberFormatException when that leading field is not a decimal
        // integer.
        index = Integer.parseInt(values[0]);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ItemId && ((ItemId) obj).index == index;
    }
}
