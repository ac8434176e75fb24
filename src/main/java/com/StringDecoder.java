/*
 * Returns the given bytes decoded as UTF-8 text. The key argument is never read, so every key
 * gives the same result.
 */
package com;

import java.nio.charset.Charset;

/**
 * Stand-in for the code's hidden-string decoder. It decodes nothing: it gives back the text of the
 * bytes it is handed (empty in this tree), so a hidden string stays hidden.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, Charset.forName("UTF-8"));
    }
}
