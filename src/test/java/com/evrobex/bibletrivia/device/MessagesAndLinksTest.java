/*
 * Feeds push messages into TriviaMessagingService and checks what reaches the notification
 * manager, follows a notification tap and an app link into the activities they open, and checks
 * that a token refresh stores the Firebase token. message() builds a RemoteMessage from
 * alternating key and value strings, and notifications() reads the shadow of the system
 * NotificationManager. The assertions read notification id 0 after each message, so a later
 * message is expected to replace the earlier one under that id.
 */
package com.evrobex.bibletrivia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.LoadingActivity;
import com.evrobex.bibletrivia.activities.common.NotificationActivity;
import com.evrobex.bibletrivia.activities.quiz.AddGameActivity;
import com.evrobex.bibletrivia.constants.GameConstants;
import com.evrobex.bibletrivia.services.TriviaInstanceService;
import com.evrobex.bibletrivia.services.TriviaMessagingService;
import com.evrobex.bibletrivia.utils.Storage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** Push messages and the token refresh, and the app link: what reaches the game from outside. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndLinksTest {

    @Test
    public void messagesBecomeNotificationsAndTheTapOpensTheGame() {
        // The service is built and created through Robolectric so it has an application context to
        // post notifications from.
        TriviaMessagingService service = Robolectric.buildService(TriviaMessagingService.class).create().get();
        service.onMessageReceived(message("type", "NEWS", "title", "Verse", "message", "Read on"));
        Notification plain = notifications().getNotification(0);
        assertEquals("Verse", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read on", plain.extras.getString(Notification.EXTRA_TEXT));
        // With default settings a notification carries the default notification sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), plain.sound);

        // The tap target is read from the PendingIntent's saved intent and must point to
        // NotificationActivity.
        Intent tap = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // Launching that intent finishes NotificationActivity at once and hands on to
        // LoadingActivity.
        Activity landing = Screens.launch(tap);
        assertTrue(landing.isFinishing());
        assertEquals(LoadingActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        service.onMessageReceived(message("type", "APP_BANNER", "title", "Banner", "message", "New quest"));
        assertEquals("New quest", notifications().getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // An invite message with a url opens that URL: the tap intent's data is the parsed
        // address.
        service.onMessageReceived(message("type", "APP_INVITE", "title", "Invite", "message", "Join", "url", "https://example.org/join"));
        Notification invite = notifications().getNotification(0);
        assertEquals("Invite", invite.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("https://example.org/join"), shadowOf(invite.contentIntent).getSavedIntent().getData());

        // A token refresh copies the current Firebase token into GameConstants.FCMToken.
        Robolectric.buildService(TriviaInstanceService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), GameConstants.FCMToken);
    }

    @Test
    public void blessingSettingsAndIncompleteMessages() {
        TriviaMessagingService service = Robolectric.buildService(TriviaMessagingService.class).create().get();
        // A message without a title and one without a type both post nothing.
        service.onMessageReceived(message("type", "NEWS", "message", "no title"));
        service.onMessageReceived(message("title", "No type", "message", "none"));
        assertEquals(0, notifications().size());

        // Blessing sound off still posts the notification, but with no sound.
        Storage.getInstance().storeBoolean("blessing_sound_enabled", false);
        service.onMessageReceived(message("type", "NEWS", "title", "Quiet", "message", "no sound"));
        assertNull(notifications().getNotification(0).sound);

        // Cleared so that the count below reflects only the next three messages.
        manager().cancelAll();
        // Blessings off suppresses all three message types.
        Storage.getInstance().storeBoolean("blessings_enabled", false);
        service.onMessageReceived(message("type", "NEWS", "title", "Verse", "message", "Read on"));
        service.onMessageReceived(message("type", "APP_BANNER", "title", "Banner", "message", "New quest"));
        service.onMessageReceived(message("type", "APP_INVITE", "title", "Invite", "message", "Join", "url", "https://example.org/join"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void appLinkOpensAddGameAndIsLogged() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.sample-service.example/v1/games/g42"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // The component comes from resolving the link against the installed package, so the test
        // checks that the intent filter routes this URL to AddGameActivity.
        link.setComponent(Screens.app().getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        assertTrue(Screens.launch(link) instanceof AddGameActivity);
        // The first log entry under the "Activity" tag must carry the full target URL.
        assertEquals("App Link Target URL: https://api.sample-service.example/v1/games/g42",
                ShadowLog.getLogsForTag("Activity").get(0).msg);
    }

    private static NotificationManager manager() {
        return (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Reads pairs two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key, and a repeated key keeps its later value.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }
}
