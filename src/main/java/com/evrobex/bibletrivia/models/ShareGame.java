/*
 * Gson-mapped game shared between players: mode, quest, the players and a common question list,
 * with per-player maps for history, a status flag, correct-answer count and current question, each
 * keyed by a string per player. Unlike Game, player_history keeps a single History per key rather
 * than a list.
 */
package com.evrobex.bibletrivia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareGame {
    @SerializedName("id")
    public String id;

    @SerializedName("mode")
    public String mode;

    @SerializedName("quest")
    public String quest;

    @SerializedName("players")
    public ArrayList<Player> players;


    @SerializedName("questions")
    public ArrayList<Question> questions;

    @SerializedName("player_history")
    public HashMap<String, History> player_history;

    @SerializedName("player_status")
    public HashMap<String, Boolean> player_status;

    @SerializedName("player_correct_answers")
    public HashMap<String, Integer> player_correct_answers;

    @SerializedName("player_current_question")
    public HashMap<String, Integer> player_current_question;

}
