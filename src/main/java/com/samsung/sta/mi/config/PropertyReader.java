/*
 * Reads string properties by key with a fallback default, and checks whether a key exists.
 */
package com.samsung.sta.mi.config;

public interface PropertyReader {
    String getProperty(String key, String defaultValue);

    boolean hasProperty(String key);
}
