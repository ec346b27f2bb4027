/*
 * Pairs a Quest with one Game per place and tracks which place the player is on, persisting the
 * whole object as JSON. loadQuestGame reads the saved copy keyed by the quest id, or builds, saves
 * and returns a fresh one the first time a quest is opened.
 */
package com.evrobex.bibletrivia.models;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.utils.Storage;

import java.util.ArrayList;

public class QuestGame {

    @SerializedName("quest")
    public Quest quest;

    @SerializedName("games")
    public ArrayList<Game> games;

    @SerializedName("current_place")
    public Place current_place;

    @SerializedName("current_place_index")
    public int current_place_index;

    public static QuestGame loadQuestGame(Quest quest) {
        // Progress lives under the quest id plus "_PROGRESS"; the empty default is the signal that
        // this quest was never started.
        String questJson = Storage.getInstance().getString(quest.id + "_PROGRESS", "");
        Gson gson = new Gson();
        QuestGame current_quest;
        if(questJson.isEmpty()) {
            current_quest = new QuestGame();
            current_quest.quest = quest;
            current_quest.games = new ArrayList<Game>();
            // One fresh game per place, each built after its own reshuffle of the shared bank, so
            // three places give three games; createQuestGame receives "QUEST" as its quest value.
            for(int i=0; i<quest.places.size(); i++ ) {
                current_quest.games.add(Questions.createQuestGame("QUEST", GameConstants.questTotalQuestions));
            }
            current_quest.current_place_index = 0;
            // Needs at least one place, since an empty places list makes get(0) throw.
            current_quest.current_place = current_quest.quest.places.get(current_quest.current_place_index);
            String quest_json = gson.toJson(current_quest);
            Storage.getInstance().storeString(quest.id + "_PROGRESS", quest_json);
            Log.d("QUEST", "CREATING QUEST");
        } else {
            // The saved copy is returned as stored, including its own quest, so the quest passed
            // in is not used on this path.
            current_quest = gson.fromJson(questJson, QuestGame.class);
            Log.d("QUEST", "LOADED QUEST");
        }
        return current_quest;
    }
}
