/*
 * Holds the whole question bank in one shared static list and deals games from it. load must run
 * first to fill the list from the game.json resource; createGame and createQuestGame then
 * reshuffle that same list and copy its first questions into a new Game. Because the list is
 * shared, each call reorders the bank seen by every other caller.
 */
package com.evrobex.bibletrivia.models;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrobex.bibletrivia.utils.Resource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Questions {

    /**
     * Empty until load runs, so a game created before then gets no questions.
     */
    public static ArrayList<Question> questions = new ArrayList<Question>();

    public static Game createGame(String mode, int totalQuestions) {
        Questions.shuffle();
        Game game = new Game();
        game.correct_answers = 0;
        game.wrong_answers = 0;
        game.total_questions = totalQuestions;
        game.history = new ArrayList<History>();
        game.questions = new ArrayList<Question>();
        game.current_question = 1;
        game.quest = "";
        game.mode = mode;
        game.score = 0;
        game.time_taken = 0;
        // Copies at most the bank size: asking for 10 from a 6-question bank yields 6 questions
        // while total_questions still reads 10.
        for(int i=0; i<totalQuestions; i++) {
            if(Questions.questions.size() > i ) {
                game.questions.add(Questions.questions.get(i));
            }
        }
        return game;
    }

    /**
     * Same as createGame except that mode is fixed to "QUEST" and the argument is stored in quest.
     */
    public static Game createQuestGame(String quest, int totalQuestions) {
        Questions.shuffle();
        Game game = new Game();
        game.correct_answers = 0;
        game.wrong_answers = 0;
        game.total_questions = totalQuestions;
        game.history = new ArrayList<History>();
        game.questions = new ArrayList<Question>();
        game.current_question = 1;
        game.quest = quest;
        game.mode = "QUEST";
        game.score = 0;
        game.time_taken = 0;
        for(int i=0; i<totalQuestions; i++) {
            if(Questions.questions.size() > i ) {
                game.questions.add(Questions.questions.get(i));
            }
        }
        return game;
    }

    public static void load(Context ctx)
    {
        Type listType = new TypeToken<ArrayList<Question>>(){}.getType();
        String questionsJSON = Resource.getInstance().readHTML("game.json");
        Questions.questions = new GsonBuilder().create().fromJson(questionsJSON, listType);
    }

    public static void shuffle()
    {
        // A nanoTime seed gives a different shuffle on successive calls.
        long seed = System.nanoTime();
        Collections.shuffle(Questions.questions, new Random(seed));
    }
}
