/*
 * Gson-mapped trivia question loaded from game.json by Questions.load: the question text, a
 * correct answer kept apart from three wrong ones, and its book, image, reference and url strings.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

public class Question {
    @SerializedName("id")
    public int id;

    @SerializedName("book")
    public String book;
    @SerializedName("image")
    public String image;
    @SerializedName("question")
    public String question;
    @SerializedName("correct_answer")
    public String correct_answer;
    @SerializedName("wrong_answer_1")
    public String wrong_answer_1;
    @SerializedName("wrong_answer_2")
    public String wrong_answer_2;
    @SerializedName("wrong_answer_3")
    public String wrong_answer_3;
    @SerializedName("reference")
    public String reference;
    @SerializedName("url")
    public String url;

}
