/*
 * Gson-mapped quest definition: id, name, a numeric difficulty with its label, url, description,
 * story and the ordered places. QuestGame.loadQuestGame keys saved progress on id and creates one
 * game per place.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Quest {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("difficulty")
    public int difficulty;

    @SerializedName("difficulty_label")
    public String difficulty_label;

    @SerializedName("url")
    public String url;

    @SerializedName("description")
    public String description;

    @SerializedName("story")
    public String story;

    @SerializedName("places")
    public ArrayList<Place> places;
}
