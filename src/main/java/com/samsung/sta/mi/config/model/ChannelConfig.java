/*
 * Binds one named channel element to a map of string settings; implementing Entry lets a
 * Dictionary hold it and look it up by name.
 */
package com.samsung.sta.mi.config.model;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Entry;

@Root
public class ChannelConfig implements Entry {
    /**
     * Entries appear inline as channelconfig elements with a key attribute; the map stays null
     * when there are none.
     */
    @ElementMap(key = "key", entry = "channelconfig", attribute = true, inline = true, required = false)
    private Map<String, String> cconfigs = null;
    @Attribute
    private String name;

    public Map<String, String> getConfigs() {
        return this.cconfigs;
    }

    @Override // org.simpleframework.xml.util.Entry
    public String getName() {
        return this.name;
    }

    public void setConfigs(Map<String, String> configs) {
        this.cconfigs = configs;
    }

    public void setName(String name) {
        this.name = name;
    }
}
