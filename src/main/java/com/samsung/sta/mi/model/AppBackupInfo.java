/*
 * Maps one list of package names to the JSON key package through Gson and to an XML element list
 * named package through Simple XML; the accessors pass the list through as is.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AppBackupInfo
{
    @SerializedName("package")
    @Expose
    @ElementList(name="package")
    private List<String> appications;

    public AppBackupInfo() {}

    public List<String> getAppications() {
        return appications;
    }

    public void setAppications(List<String> appications) {
        this.appications = appications;
    }
}
