package com.talvato.android.quinoa.lib.errors;

/** How an error reached the SDK: the prefix put before its message and the tag it is filed under. */
public enum ErrorType {
    CAUGHT("", "caught"),
    UNCAUGHT("Uncaught: ", "uncaught");

    private final String prefix;
    private final String tag;

    ErrorType(String prefix, String tag) {
        this.prefix = prefix;
        this.tag = tag;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTag() {
        return tag;
    }
}
