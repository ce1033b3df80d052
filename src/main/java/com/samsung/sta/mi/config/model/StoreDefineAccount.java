/*
 * Maps an XML account element with a required name attribute and an optional type attribute.
 * getName is the Entry key, so in a Dictionary the accounts are looked up by name.
 */
package com.samsung.sta.mi.config.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Entry;

/**
 * One store-defined account (name and type pattern), a Dictionary entry by name.
 */
@Root(name = "account")
public class StoreDefineAccount implements Entry {
    @Attribute
    private String name;
    /**
     * When the attribute is absent, type stays null.
     */
    @Attribute(required = false)
    private String type;

    @Override // org.simpleframework.xml.util.Entry
    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
