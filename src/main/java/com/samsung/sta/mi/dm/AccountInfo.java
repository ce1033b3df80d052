package com.samsung.sta.mi.dm;

import com.samsung.rcc.utils.ObjectHelper;

import java.util.List;

/**
 * Holds one admin package's entries for an account type. Entries and adminPackageName stay null
 * when built with the type-only constructor.
 */
public class AccountInfo {

    public String adminPackageName;
    public String type;
    public List<String> entries;

    public AccountInfo(String type) {
        this.type = type;
    }

    public AccountInfo(String adminPackageName, String type, List<String> entries) {
        this.adminPackageName = adminPackageName;
        this.type = type;
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // The fields are compared only when o is an AccountInfo. This also keeps the cast below
        // from running on a null or foreign object.
        if(o instanceof AccountInfo){
            final AccountInfo other = (AccountInfo) o;
            // ObjectHelper.equals is used so that null fields on both sides compare as equal
            // without a null dereference.
            isEqual = (ObjectHelper.equals(adminPackageName, other.adminPackageName))
                        && (ObjectHelper.equals(type, other.type)
                                    && (ObjectHelper.equals(entries, other.entries)));

        }

        return isEqual;
    }
}
