/*
 * Gson-mapped state of one trivia game, used for plain, quest and shared play.
 * Questions.createGame and createQuestGame zero the counters, set the mode and copy up to
 * total_questions shuffled questions into questions, and answers are recorded in history.
 * QuestGame serialises whole lists of these to storage, so every field here becomes part of the
 * saved JSON and must stay Gson-compatible.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class Game {

    @SerializedName("id")
    public String id;

    @SerializedName("mode")
    public String mode;

    /**
     * Set to an empty string by Questions.createGame; createQuestGame stores its quest argument
     * here instead.
     */
    @SerializedName("quest")
    public String quest;

    @SerializedName("score")
    public int score;

    @SerializedName("time_taken")
    public int time_taken;

    @SerializedName("correct_answers")
    public int correct_answers;

    @SerializedName("wrong_answers")
    public int wrong_answers;

    @SerializedName("winner")
    public String winner;

    @SerializedName("loser")
    public String loser;

    @SerializedName("forfeit_player")
    public String forfeit_player;

    @SerializedName("forfeit")
    public boolean forfeit;

    @SerializedName("completed")
    public boolean completed;

    @SerializedName("total_quest_questions")
    public int total_quest_questions;

    @SerializedName("total_quest_correct_answers")
    public int total_quest_correct_answers;

    @SerializedName("questions_answered")
    public int questions_answered;

    @SerializedName("total_questions")
    public int total_questions;

    @SerializedName("total_quest_retries")
    public int total_quest_retries;

    @SerializedName("created")
    public String created;

    /**
     * Starts at 1 in both Questions factories, so it counts questions from one rather than acting
     * as a list index.
     */
    @SerializedName("current_question")
    public int current_question;

    @SerializedName("history")
    public ArrayList<History> history;

    @SerializedName("questions")
    public ArrayList<Question> questions;

    @SerializedName("players")
    public ArrayList<Player> players;

    @SerializedName("player_data")
    public HashMap<String, Object> player_data;

    @SerializedName("last_played")
    public String last_played;

    @SerializedName("scores")
    public Scores scores;

}
