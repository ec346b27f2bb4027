package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson record of one player's result: name, correct answers, total questions and a whole-number
 * percentage, all read from JSON rather than computed here.
 */
public class Score {
    @SerializedName("name")
    public String name;

    @SerializedName("correct_answers")
    public int correct_answers;

    @SerializedName("total_questions")
    public int total_questions;

    @SerializedName("percentage")
    public int percentage;
}
