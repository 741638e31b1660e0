/*
 * Catalogue app that adds a description, a nullable Float rating and an installed flag to the
 * AppEntity fields. Gson fills desc and rating from app_desc and app_rating.
 */
package com.vellenor.common.entitys.apps;

import com.google.gson.annotations.SerializedName;

public class PotentialAppEntity extends AppEntity {

    @SerializedName("app_desc")
    private String desc;
    @SerializedName("app_rating")
    private Float rating;

    /**
     * This field has no SerializedName, so Gson uses the key installed, and it starts as false.
     */
    private boolean installed;

    /**
     * This constructor implicitly calls AppEntity's no-argument constructor, so the type is
     * NON_EMPTY, the inherited strings are null, and isRemovable and installed are false.
     */
    public PotentialAppEntity(String desc, Float rating) {
        this.desc = desc;
        this.rating = rating;
    }

    public PotentialAppEntity(String id, String category, String title, String url, String pathToIcon, String desc, Float rating, boolean installed, boolean isRemovable) {
        super(id, category, title, url, pathToIcon, isRemovable);
        this.desc = desc;
        this.rating = rating;
        this.installed = installed;
    }


    public String getDesc() {
        return desc;
    }

    public Float getRating() {
        return rating;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

}
