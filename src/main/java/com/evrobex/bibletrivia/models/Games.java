/*
 * Gson container grouping two lists of Game objects under the keys learning and shares.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Games {
    @SerializedName("learning")
    public ArrayList<Game> learning;

    @SerializedName("shares")
    public ArrayList<Game> shares;
}
