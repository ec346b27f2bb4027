package com.evrobex.bibletrivia.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MainActivity;
import com.evrobex.bibletrivia.helpers.FCMHelper;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.models.Games;
import com.evrobex.bibletrivia.models.History;
import com.evrobex.bibletrivia.models.Player;
import com.evrobex.bibletrivia.models.Questions;
import com.evrobex.bibletrivia.server.GameServer;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the game-server stand-in for each test on a free loopback port, points the
 * game at it, signs in through the login screen and seeds games as other players' devices would.
 */
public class Online extends ExternalResource {
    public static final String SAM = "100000000000101";
    public static final String RUTH = "100000000000102";

    public GameServer server;

    @Override
    protected void before() throws IOException {
        server = new GameServer(0);
        System.setProperty("bibletrivia.api.domain", server.domain());
    }

    @Override
    protected void after() {
        System.clearProperty("bibletrivia.api.domain");
        server.stop();
    }

    /** The launcher, through its loading steps, to the login screen. */
    public LoginActivity loginScreen() {
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        return Screens.next(Screens.launch(launch), 10000);
    }

    /** Clicks a login button and follows the sign-in to the main menu. */
    public MainActivity signIn(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        return Screens.next(login, 10000);
    }

    /** Opens the screen {@code from} started, keeping its controller so the test can end it as Android would. */
    public <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent started = Screens.waitFor(from, 10000);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** Lets background work and the main thread run until {@code done}, failing after ten seconds. */
    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Screens.idle(20);
        }
    }

    /** A learning game of ten questions with {@code answered} answered, the first {@code correct} of them right. */
    public static Game learning(int answered, int correct) {
        Game game = Questions.createGame("LEARNING", 10);
        game.id = UUID.randomUUID().toString();
        game.created = String.valueOf(System.currentTimeMillis());
        game.current_question = Math.min(answered + 1, 10);
        game.correct_answers = correct;
        for (int i = 0; i < answered; i++) {
            History history = new History();
            history.question_no = i + 1;
            history.question = game.questions.get(i);
            history.answer_given = i < correct ? history.question.correct_answer : history.question.wrong_answer_1;
            history.answer_correct = i < correct;
            game.history.add(history);
        }
        return game;
    }

    /** A versus game of ten questions from {@code host} to {@code guest}, neither finished. */
    public static Game versus(Player host, Player guest) {
        Game game = learning(0, 0);
        game.mode = "VERSUS";
        game.players = new ArrayList<>();
        game.players.add(host);
        game.players.add(guest);
        return game;
    }

    /** The game as the stand-in lists it for the player in My Games, or null. */
    public static Game find(String playerId, String gameId) {
        try {
            Games games = new Gson().fromJson(FCMHelper.jsonGet("/games/load-basic-games/" + playerId + "/"), Games.class);
            games.learning.addAll(games.shares);
            for (Game game : games.learning) {
                if (game.id.equals(gameId)) {
                    return game;
                }
            }
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static Player player(String facebookId, String name) {
        Player player = new Player();
        player.id = facebookId;
        player.name = name;
        return player;
    }

    /** Posts one player's copy of a game, as FCMHelper does, with that player's own results. */
    public static void post(String path, String playerId, String facebookId, Game game, Object... playerData) throws IOException {
        game.player_data = new HashMap<>();
        for (int i = 0; i < playerData.length; i += 2) {
            game.player_data.put(facebookId + playerData[i], playerData[i + 1]);
        }
        Map<String, String> request = new HashMap<>();
        request.put("player_id", playerId);
        request.put("provider_uid", facebookId);
        request.put("game_id", game.id);
        request.put("game", new Gson().toJson(game));
        FCMHelper.postForm(path, new Gson().toJson(request));
    }
}
