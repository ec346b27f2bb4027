/*
 * Talks to the game's REST API through blocking GET and POST helpers, an asynchronous POST, and
 * create and update calls for user and versus games. Each create or update method fills a
 * GameRequest from its arguments, the Firebase token and the GameConstants statics. Gson
 * serializes it with the game itself nested as a JSON string, and GameSyncTask posts it as a form
 * field on a background thread. Every request URL is apiURL() plus a path beginning with "/", and
 * the blocking helpers hold the calling thread until the server answers.
 */
package com.evrobex.bibletrivia.helpers;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.widget.AppInviteDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.models.Game;
import com.evrobex.bibletrivia.utils.logging.KeithLog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FCMHelper {

    /**
     * apiDomain ends in "/" but apiURL does not, so every path passed in must start with "/".
     * The system property "bibletrivia.api.domain" points the game at another server.
     */
    private static String apiDomain() {
        return System.getProperty("bibletrivia.api.domain", "https://api.sample-service.example/");
    }

    /**
     * With the default domain the base ends in "/v1", so a path "/games/7/" becomes
     * ".../v1/games/7/".
     */
    private static String apiURL() {
        return apiDomain() + "v1";
    }

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * A plain OkHttpClient with default timeouts, separate from the one AssetHelper uses.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * Blocks until the response arrives. A non-2xx status closes the response and throws
     * IOException; otherwise the headers are printed to standard output and the body is returned
     * as a string.
     */
    public static String jsonGet(String url) throws IOException {
        Request request = new Request.Builder()
                .url(apiURL() + url)
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }
        KeithLog.debug("[FCMHelper]->" + apiURL() + url);
        return response.body().string();
    }

    /**
     * Builds the absolute game URL; for example, id "42" gives apiURL() + "/games/42/".
     */
    static public String gameURL(String game_id) {
        return  apiURL() + "/games/" +game_id + "/";
    }
    static public String gameURL(Game game) {
        return  apiURL() + "/games/" + game.id+ "/";
    }

    /**
     * Returns at once, because enqueue runs the request on OkHttp's own threads. callback may be
     * null, and when set it receives the outcome there rather than on the caller's thread.
     */
    static public void postCallback(String url, String json, final Callback callback) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(apiURL() + url)
                .post(body)
                .header("Content-Length", String.valueOf(json.length()))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(callback != null) callback.onResponse(call, response);
            }
        });
    }

    /**
     * Blocking JSON POST that returns the body whatever the status code; only transport failures
     * throw IOException.
     */
    static public String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(apiURL() + url)
                .post(body)
                .header("Content-Length", String.valueOf(json.length()))
                .build();
        Response jsonResponse = client.newCall(request).execute();
        String response = jsonResponse.body().string();
        KeithLog.debug("[FCMHelper]->" + response);

        return response;
    }
    /**
     * Posts a USER game update through GameSyncTask. login_type is "FACEBOOK" only when
     * GameConstants.loginType equals that string and "GUEST" otherwise, so loginType must be
     * non-null. provider_uid is the Facebook id when one is set and non-empty, otherwise the
     * player id.
     */
    static public void updateUserGame(String playerID, Game game){
        Gson json = new Gson();
        String gameJSON = json.toJson(game);

        GameRequest  gameRequest = new GameRequest();
        gameRequest.player_id = playerID;
        gameRequest.fcm_token = FirebaseInstanceId.getInstance().getToken();
        gameRequest.game_type = "USER";
        gameRequest.game_id   = game.id;
        gameRequest.login_type = GameConstants.loginType.equals("FACEBOOK") ? "FACEBOOK" : "GUEST";
        gameRequest.provider_uid = (GameConstants.facebookID != null && !GameConstants.facebookID.isEmpty() ? GameConstants.facebookID : gameRequest.player_id);
        gameRequest.game = gameJSON;

        new GameSyncTask("/games/update-user-game/", json.toJson(gameRequest)).execute();
    }

    /**
     * Works like updateUserGame but for VERSUS games, and takes player_id from
     * GameConstants.userID rather than from the arguments.
     */
    static public void updateShareGame(String playerID, String facebookID, Game game){
        Gson json = new Gson();
        String gameJSON = json.toJson(game);

        GameRequest  gameRequest = new GameRequest();
        gameRequest.player_id = GameConstants.userID;
        gameRequest.fcm_token = FirebaseInstanceId.getInstance().getToken();
        gameRequest.game_type = "VERSUS";
        gameRequest.game_id   = game.id;
        gameRequest.login_type = GameConstants.loginType.equals("FACEBOOK") ? "FACEBOOK" : "GUEST";
        gameRequest.provider_uid = (GameConstants.facebookID != null && !GameConstants.facebookID.isEmpty() ? GameConstants.facebookID : gameRequest.player_id);
        gameRequest.game = gameJSON;

        new GameSyncTask("/games/update-share-game/", json.toJson(gameRequest)).execute();
    }

    // Create Multiplayer Games
    static public void createShareGame(String playerID,Game game, boolean host) {

        Gson json = new Gson();
        String gameJSON = json.toJson(game);

        GameRequest  gameRequest = new GameRequest();
        gameRequest.player_id    = (host ? GameConstants.userID :         null);
        gameRequest.game_id      = game.id;
        gameRequest.fcm_token    = FirebaseInstanceId.getInstance().getToken();
        gameRequest.game_type    = "VERSUS";
        gameRequest.provider_access_token = (host ? AccessToken.getCurrentAccessToken().getToken() :  null);
        gameRequest.login_type   = GameConstants.loginType.equals("FACEBOOK") ? "FACEBOOK" : "GUEST";
        gameRequest.provider_uid = playerID;
        gameRequest.game         = gameJSON;

        new GameSyncTask("/games/create-share-game/", json.toJson(gameRequest)).execute();
    }

    /**
     * Same request shape as updateUserGame, but sent to the create endpoint with no access token.
     */
    static public void createUserGame(String playerID, Game game) {

        // Create user game
        Gson json = new Gson();
        String gameJSON = json.toJson(game);

        GameRequest  gameRequest = new GameRequest();
        gameRequest.player_id    = playerID;
        gameRequest.game_id      = game.id;
        gameRequest.fcm_token    = FirebaseInstanceId.getInstance().getToken();
        gameRequest.game_type    = "USER";
        gameRequest.provider_access_token=  null;
        gameRequest.login_type   = GameConstants.loginType.equals("FACEBOOK") ? "FACEBOOK" : "GUEST";
        gameRequest.provider_uid = (GameConstants.facebookID != null && !GameConstants.facebookID.isEmpty() ? GameConstants.facebookID : gameRequest.player_id);
        gameRequest.game         = gameJSON;

        new GameSyncTask("/games/create-user-game/", json.toJson(gameRequest)).execute();
    }

    /**
     * Fetches the player's games on the calling thread and only logs the body; on failure the
     * logged string is empty.
     */
    static public void loadGames(){
        String response = "";
        try {
            response = jsonGet("/games/load-games/" + GameConstants.playerID + "/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("GAMES", response);
    }


    /**
     * Field names match the serialized keys. Gson leaves out null fields by default, so a non-host
     * createShareGame request carries no player_id or provider_access_token.
     */
    private static class GameRequest {
        @SerializedName("player_id") public String player_id;
        @SerializedName("game_id")   public String game_id;
        @SerializedName("fcm_token") public String fcm_token;
        @SerializedName("game_type") public String game_type;
        @SerializedName("login_type")        public String login_type;
        @SerializedName("provider_uid")      public String provider_uid;
        @SerializedName("provider_access_token") public String provider_access_token;
        @SerializedName("game") public String game;
    }

    /**
     * Runs postForm in doInBackground, which keeps the network call off the UI thread. The
     * response body is discarded and an IOException is only printed.
     */
    public static class GameSyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds only the endpoint path, to which postForm prepends apiURL().
         */
        private String urlEndpoint = "";
        private String jsonContent ="";

        public GameSyncTask(String urlEndpoint, String jsonContent) {
            this.urlEndpoint = urlEndpoint;
            this.jsonContent = jsonContent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                postForm(urlEndpoint, jsonContent);
                // Logged only when postForm returned without throwing.
                Log.d("GAME SYNC", urlEndpoint);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void waitFor(int millis) {
            if (!isCancelled()) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the JSON form-encoded as one field named "data", unlike post, which sends it as the
     * raw JSON body. Content-Length comes from the encoded form's byte count. The call blocks and
     * returns the body whatever the status.
     */
    static public String postForm(String url, String json) throws IOException {
        Log.d("POST FORM", String.valueOf(json.length()));
        RequestBody formBody = new FormBody.Builder()
                .add("data", json)
                .build();

        Request request = new Request.Builder()
                .url(apiURL() + url)
                .post(formBody)
                .header("Content-Length", String.valueOf(formBody.contentLength()))
                .build();

        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    /**
     * Serializes the ids as a JSON array, e.g. ["1","2"], and posts it synchronously to the
     * current Facebook user's invites path; failures are only printed.
     */
    static public void sendInvites(List<String> friendIDs){
        Gson        json = new Gson();

        try {
            String invitedPlayers = json.toJson(friendIDs);
            post("/profile/" + GameConstants.facebookID + "/invites/", invitedPlayers);
            KeithLog.debug("[INVITED PLAYERS]->" + invitedPlayers);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The invite image URL is built from apiDomain, not apiURL, so it has no "/v1" segment.
     */
    static public void invite(AbstractActivity a, CallbackManager cm, FacebookCallback<AppInviteDialog.Result> callback) {
        FacebookHelper.invite(a, apiDomain()+"assets/social/facebook/facebook-invite-1200x630.png",cm, callback);
    }

    /**
     * Profile URL for GameConstants.userID, e.g. apiURL() + "/profile/<userID>/".
     */
    public static String profileURL() {
        return apiURL() + "/profile/" + GameConstants.userID + "/";
    }
}
