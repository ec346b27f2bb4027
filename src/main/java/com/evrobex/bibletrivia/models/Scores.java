package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson pair of Score results, one for you and one for the opponent.
 */
public class Scores {
    @SerializedName("you")
    public Score you;

    @SerializedName("opponent")
    public Score opponent;
}
