package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

/**
 * A player or Facebook friend. selected and visible are the friends list row's flags.
 */
public class Player {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    /**
     * The picture's URL.
     */
    @SerializedName("picture")
    public String picture;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("visible")
    public boolean visible;

    /**
     * The name, which FriendAdapter's filter matches against.
     */
    @Override
    public String toString() {
        return name;
    }
}
