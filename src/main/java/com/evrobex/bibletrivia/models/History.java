/*
 * Gson record of one answered question: the question itself, the answer text given, whether it was
 * correct, and the time taken.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

public class History {
    @SerializedName("question_no")
    public int question_no;

    @SerializedName("question")
    public Question question;

    @SerializedName("answer_given")
    public String answer_given;

    @SerializedName("answer_correct")
    public boolean answer_correct;

    @SerializedName("time_taken")
    public long time_taken;
}
