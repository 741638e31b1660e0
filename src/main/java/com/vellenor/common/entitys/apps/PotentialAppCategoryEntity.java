/*
 * Named, described group of PotentialAppEntity items that Gson maps from the name, description and
 * apps keys. The class is Serializable, and makeClone copies a group either with its own app list
 * or without any list. Setters store what they are given, so the app list is shared with the
 * caller.
 */
package com.vellenor.common.entitys.apps;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PotentialAppCategoryEntity implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("apps")
    private List<PotentialAppEntity> apps;

    public PotentialAppCategoryEntity() {
    }

    public PotentialAppCategoryEntity(String name, String description, List<PotentialAppEntity> apps) {
        this.name = name;
        this.description = description;
        this.apps = apps;
    }

    public List<PotentialAppEntity> getApps() {
        return apps;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    /**
     * With isDeep true, the copy gets its own ArrayList that holds the same PotentialAppEntity
     * objects. Adding or removing apps on one list then leaves the other unchanged, but editing an
     * app shows in both. In that case apps must be non-null, or addAll throws
     * NullPointerException. With isDeep false, the copy's apps stays null and does not share the
     * list.
     */
    public PotentialAppCategoryEntity makeClone(boolean isDeep){
        PotentialAppCategoryEntity copy = new PotentialAppCategoryEntity();
        copy.name = name;
        copy.description = description;
        if(isDeep){
            copy.apps = new ArrayList<>();
            copy.apps.addAll(apps);
        }
        return copy;
    }

    public void setApps(List<PotentialAppEntity> apps) {
        this.apps = apps;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
