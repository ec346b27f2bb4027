/*
 * Turns incoming Firebase Cloud Messaging data payloads into system notifications.
 * onMessageReceived reads the "type" key and routes each payload to one of three builders:
 * sendAppInvite opens a web URL, while sendBanner and sendNotification open NotificationActivity.
 * Each builder downloads its optional icon and image through getBitmapFromURL, refills the shared
 * notificationBuilder field from scratch, and posts under notification id 0, so a new message
 * replaces whatever this service showed before. Two Storage flags gate the output:
 * "blessings_enabled" decides whether anything is shown and "blessing_sound_enabled" decides
 * whether the default sound plays; both count as true when unset.
 */
package com.evrobex.bibletrivia.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.common.NotificationActivity;
import com.evrobex.bibletrivia.utils.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TriviaMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Trivia FCM Service";

    /**
     * The device's default notification sound, attached only while the "blessing_sound_enabled"
     * flag is on.
     */
    private Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Reassigned at the start of every send method, so no setting carries over from one
     * notification to the next.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String type = null;
        // Read for every message before the type is checked; when false, payloads are still parsed
        // but nothing is posted.
        boolean blessings = Storage.getInstance().getBoolean("blessings_enabled", true);
        type = remoteMessage.getData().get("type");
        // A payload without a "type" key is dropped, even if it carries a title and message.
        if(type!=null){
            if(type.equals("APP_INVITE")){
                String url = remoteMessage.getData().get("url");
                String message = remoteMessage.getData().get("message");
                String title = remoteMessage.getData().get("title");
                String icon = remoteMessage.getData().get("icon");
                String img_url = remoteMessage.getData().get("image");
                // An invite needs title, message and url; icon and image may be null and are
                // handled inside sendAppInvite.
                if(title!=null && message!=null && url!=null) {
                    if(blessings)
                        sendAppInvite(icon,title, message, url, img_url);
                }
            }else 
            if(type.equals("APP_BANNER")){
                String message = remoteMessage.getData().get("message");
                String title = remoteMessage.getData().get("title");
                String icon = remoteMessage.getData().get("icon");
                String img_url = remoteMessage.getData().get("image");
                // A banner needs title and message; a missing or unreadable image makes it fall
                // back to a big-text layout.
                if(title!=null && message!=null) {
                    if(blessings)
                        sendBanner(icon,title, message, img_url);
                }
            }else{
                // Any type other than APP_INVITE and APP_BANNER, including unknown values, becomes
                // a plain notification, and any image field is ignored.
                String message = remoteMessage.getData().get("message");
                String title = remoteMessage.getData().get("title");
                String icon = remoteMessage.getData().get("icon");
                if(title!=null && message!=null) {
                    if(blessings)
                        sendNotification(icon,title, message);
                }
            }
        }
    }

    /*
    * Get Bitmap from URL
    * */

    private Bitmap getImageFromURL(String url){
        Bitmap myBitmap = null;
        try {
            URL imgurl = new URL(url);
            HttpURLConnection connection
                    = (HttpURLConnection) imgurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream in = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /*
    *
    * Send Intent for the URL to be opened
    * */
    private Intent urlIntent(String url){
        // Used only for invites: opens the payload URL in whatever app handles that kind of link.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the launch start outside an existing activity stack, MULTIPLE_TASK
        // together with it starts a fresh task on each tap instead of reusing one, and NO_HISTORY
        // keeps the opened screen out of the back stack once the user leaves it.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setData(Uri.parse(url));
        return resultIntent;
    }

    /*
   *
   * Send Intent for App to be opened
   * */
    private Intent activityIntent(Class<?> cls){
        // Targets a class of this app and marks the launch as MAIN with the LAUNCHER category, the
        // same shape as a launch from the home screen.
        Intent resultIntent = new Intent(getApplicationContext(), cls);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return resultIntent;
    }

    /*
   *  Send Notification
   *  */
    private void sendNotification(String icon, String title, String message){
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and
        // replaces its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                activityIntent(NotificationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // The small launcher icon is set in both branches; the downloaded bitmap can only add a
        // large icon.
        if(icon!=null) {
            Bitmap appIcon = getBitmapFromURL(icon);
            notificationBuilder.setLargeIcon(appIcon);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }else{
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The two branches differ only in setSound; BigTextStyle lets a long message expand past
        // one line.
        if(Storage.getInstance().getBoolean("blessing_sound_enabled", true)) {
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }else{
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 is shared by all three send methods, so each new notification replaces
        // the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
        Log.d(TAG,"Send Notification");
    }


    /*
  *  Send Banner Notification
  *  */
    private void sendBanner(String icon, String title, String message, String img) {
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                activityIntent(NotificationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());

        // Unlike sendNotification, the downloaded icon is checked for null, so setLargeIcon is
        // called only with a real image.
        if (icon != null) {
            Bitmap appIcon = getBitmapFromURL(icon);
            if (appIcon != null){
                notificationBuilder.setLargeIcon(appIcon);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }else{
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
        }else{
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if (img != null) {
            Bitmap appBanner = getBitmapFromURL(img);
            // With a loaded image, the expanded view shows the picture, using title as its heading
            // and message as its summary, and no content text is set. Without one, the layout
            // matches sendNotification's big-text form.
            if (appBanner != null) {
                NotificationCompat.BigPictureStyle ps = new NotificationCompat.BigPictureStyle()
                        .bigPicture(appBanner).setBigContentTitle(title).setSummaryText(message);
                notificationBuilder.setStyle(ps);
            }else{
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                notificationBuilder.setContentText(message);
            }
        }else{
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            notificationBuilder.setContentText(message);
        }
        // Style and text are already chosen above, so each branch adds only the title,
        // auto-cancel, the tap intent and, when enabled, the sound.
        if(Storage.getInstance().getBoolean("blessing_sound_enabled", true)) {
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }else{
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
        Log.d(TAG,"Send Banner Notification");
    }

    /*
    *  Send APP Invite
    *  */
    private void sendAppInvite(String icon, String title, String message, String url, String img){
        Log.d(TAG,"Notification of App Invite");

        // FLAG_ONE_SHOT lets this PendingIntent fire only once; a tap opens the payload URL built
        // by urlIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                urlIntent(url),
                PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        // Downloaded before the icon null check below, which then decides whether a large icon is
        // set.
        Bitmap appIcon = getBitmapFromURL(icon);

        if (img != null) {
            Bitmap appBanner = getBitmapFromURL(img);

            // When the image download fails, only plain content text is set, with no expandable
            // style, unlike the big-text fallback in sendBanner.
            if(appBanner!=null) {
                NotificationCompat.BigPictureStyle ps = new NotificationCompat.BigPictureStyle()
                        .bigPicture(appBanner).setSummaryText(message);
                notificationBuilder.setStyle(ps);
            }else{
                notificationBuilder.setContentText(message);
            }
        }else{
            notificationBuilder.setContentText(message);
        }

        if (icon != null) {
            if (appIcon != null) {
                notificationBuilder.setLargeIcon(appIcon);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
        }else{
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        if(Storage.getInstance().getBoolean("blessing_sound_enabled", true)) {
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }else{
            notificationBuilder.setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
        Log.d(TAG,"Send App Invite");
    }

    /**
     * Downloads and decodes an image on the calling thread and blocks until it finishes. It
     * returns null when the connection or the read fails with an IOException, or when
     * BitmapFactory cannot decode the bytes, so a null result means there is no usable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap= null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
