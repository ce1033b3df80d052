/*
 * Binds an accounts element that has a name attribute and inline StoreDefineAccount children;
 * implementing Entry lets a Dictionary key it by that name.
 */
package com.samsung.sta.mi.config.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Entry;

@Root(name = "accounts")
public class StoreDefineAccounts implements Entry {
    @ElementList(inline = true)
    List<StoreDefineAccount> mAcc;
    @Attribute
    private String name;

    public List<StoreDefineAccount> getAccounts() {
        return this.mAcc;
    }

    @Override // org.simpleframework.xml.util.Entry
    public String getName() {
        return this.name;
    }

    /**
     * Replaces the account list that getAccounts returns.
     */
    public void setDirs(List<StoreDefineAccount> acc) {
        this.mAcc = acc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
