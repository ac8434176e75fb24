/*
 * A mutable name and value string pair, which HttpManager keeps as a list in extraParams.
 */
package com.bravozo.library.http.model;

public final class HeaderPair {
    public String name;
    public String value;

    public HeaderPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
