/*
 * App record that Gson reads from and writes to JSON, holding an id, a category, a title, an open
 * URL, an icon path and a removable flag. Constructing one through either constructor tags it
 * NON_EMPTY, which separates it from AppEmptyEntity when both share an AppAbstractEntity
 * collection. Because the parent is Serializable, instances can also go through Java
 * serialization.
 */
package com.vellenor.common.entitys.apps;

import com.google.gson.annotations.SerializedName;

public class AppEntity extends AppAbstractEntity {
    @SerializedName("id")
    private String id;
    /**
     * This field has no SerializedName, so Gson uses the field name, category, as its JSON key.
     */
    private String category;
    @SerializedName("app_name")
    private String title;
    @SerializedName("open_url")
    private String url;
    /**
     * The icon's address from the catalogue, or the file it was saved to.
     */
    @SerializedName("path_to_icon")
    private String pathToIcon;
    /**
     * Gson maps this under the key isRemovable, and it defaults to false; its accessors are
     * isRemovable and setRemovable.
     */
    private boolean isRemovable;

    /**
     * Gson and subclasses use this constructor; it leaves every field null or false apart from the
     * NON_EMPTY type.
     */
    public AppEntity() {
        super(AppEntityType.NON_EMPTY);
    }

    public AppEntity(String id, String category, String title, String url, String pathToIcon, boolean isRemovable) {
        super(AppEntityType.NON_EMPTY);
        this.id = id;
        this.category = category;
        this.title = title;
        this.url = url;
        this.pathToIcon = pathToIcon;
        this.isRemovable = isRemovable;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getPathToIcon() {
        return pathToIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPathToIcon(String pathToIcon) {
        this.pathToIcon = pathToIcon;
    }

    public void setRemovable(boolean removable) {
        isRemovable = removable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
