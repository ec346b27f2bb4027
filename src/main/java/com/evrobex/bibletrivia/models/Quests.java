package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson wrapper holding the list of Quest definitions under the key quests.
 */
public class Quests {
    @SerializedName("quests")
    public ArrayList<Quest> quests;
}
