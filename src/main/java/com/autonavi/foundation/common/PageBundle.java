package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * The arguments a page is started with, and the data of a result.
 */
public class PageBundle {
    private final HashMap<String, Object> mValues = new HashMap<>();
    /**
     * Package-private, so only classes in this package read them; callers set them through
     * setFlags.
     */
    int mFlags;
    int mFlagIndex;

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        // Null for a missing key; a value stored with putObject that is not a String throws
        // ClassCastException.
        return (String) mValues.get(key);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    // With flag Page.FLAG_BACK, index is the position of the target page from the top of the
    // stack, 1 being the top.
    public void setFlags(int flags, int index) {
        mFlags = flags;
        mFlagIndex = index;
    }
}
