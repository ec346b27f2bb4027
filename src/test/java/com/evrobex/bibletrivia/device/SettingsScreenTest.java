/*
 * Exercises the settings screen, the music library and the info screens. Toggles are checked both
 * in Storage and in the checkboxes of a newly launched SettingsActivity. Music is watched through
 * ShadowMediaPlayer, which collects each player the app creates, and click sounds through the
 * app's SoundPool, read by reflection. stored() defaults to true, so a key that was never written
 * counts as enabled.
 */
package com.evrobex.bibletrivia.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.CheckBox;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.Screens;
import com.evrobex.bibletrivia.activities.common.AboutActivity;
import com.evrobex.bibletrivia.activities.common.AppRequirementsActivity;
import com.evrobex.bibletrivia.activities.common.HowToPlayActivity;
import com.evrobex.bibletrivia.activities.common.LoginActivity;
import com.evrobex.bibletrivia.activities.common.MusicLibraryActivity;
import com.evrobex.bibletrivia.activities.common.ReportIssueActivity;
import com.evrobex.bibletrivia.activities.common.SettingsActivity;
import com.evrobex.bibletrivia.activities.common.WelcomeActivity;
import com.evrobex.bibletrivia.activities.unused.LeaderboardActivity;
import com.evrobex.bibletrivia.activities.unused.PackActivity;
import com.evrobex.bibletrivia.activities.unused.StoreActivity;
import com.evrobex.bibletrivia.activities.unused.SuggestQuestionActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.utils.Audio;
import com.evrobex.bibletrivia.utils.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Settings, music and sounds, and the info screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void togglesAreStoredAndShownAgain() {
        LoginActivity login = Device.login();
        SettingsActivity settings = Device.open(login, R.id.btnSettings);
        // Each click turns a setting from its default, on, to off.
        Device.click(settings, R.id.btnToggleMusic);
        Device.click(settings, R.id.btnToggleSound);
        Device.click(settings, R.id.btnToggleBlessingVibrations);
        assertFalse(stored("music_enabled") || stored("sound_enabled") || stored("blessing_vibration_enabled"));
        // Settings that were not clicked still read as enabled.
        assertTrue(stored("blessing_sound_enabled") && stored("blessings_enabled"));

        // A new instance must show the stored values rather than defaults.
        settings = Screens.launch(new Intent(login, SettingsActivity.class));
        assertFalse(checked(settings, R.id.btnToggleMusic) || checked(settings, R.id.btnToggleSound)
                || checked(settings, R.id.btnToggleBlessingVibrations));
        assertTrue(checked(settings, R.id.btnToggleBlessingSounds) && checked(settings, R.id.btnToggleBlessings));

        // Turning blessings off also turns blessing sound off, in Storage and on screen.
        Device.click(settings, R.id.btnToggleBlessings);
        assertFalse(stored("blessings_enabled") || stored("blessing_sound_enabled"));
        assertFalse(checked(settings, R.id.btnToggleBlessings) || checked(settings, R.id.btnToggleBlessingSounds));
        Device.click(settings, R.id.btnToggleMusic);
        assertTrue(stored("music_enabled") && checked(settings, R.id.btnToggleMusic));
    }

    @Test
    public void musicAndClicksFollowTheirSettings() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 60000 duration and 0 preparation delay, so the players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Players are collected in creation order, so last() is the one created most recently.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        LoginActivity login = Device.login();
        // Opening the login screen starts music playing.
        assertTrue(last(players).isPlaying());
        SoundPool sounds = soundPool();
        // Clearing the record ensures that the click checked later comes from the track button.
        shadowOf(sounds).clearPlayed();

        MusicLibraryActivity library = Device.open(login, R.id.btnMusic);
        // Choosing track 2 stores its raw id, highlights its button and resets track 1, plays it
        // on the newest player and plays a click.
        Device.click(library, R.id.btnTrack2);
        assertEquals(R.raw.track2, Storage.getInstance().getInt("music_track", 0));
        assertEquals(R.drawable.yes_button_selector, background(library, R.id.btnTrack2));
        assertEquals(R.drawable.guest_button_selector, background(library, R.id.btnTrack1));
        assertEquals(R.raw.track2, shadowOf(last(players)).getSourceResId());
        assertTrue(last(players).isPlaying());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));

        SettingsActivity settings = Device.open(login, R.id.btnSettings);
        Device.click(settings, R.id.btnToggleMusic);
        Device.click(settings, R.id.btnToggleSound);
        // Turning music off stops the current player.
        assertFalse(last(players).isPlaying());
        // Opening another screen does not restart music while it is off.
        Screens.launch(new Intent(login, HowToPlayActivity.class));
        assertFalse(last(players).isPlaying());
        shadowOf(sounds).clearPlayed();
        // The library screen opened earlier is reused; with sound off its click is silent, and
        // with music off choosing a track does not start playback.
        Device.click(library, R.id.btnTrack3);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        assertFalse(last(players).isPlaying());
    }

    @Test
    public void infoScreensOpenWithTheirLayouts() {
        SettingsActivity settings = Device.open(Device.login(), R.id.btnSettings);
        // links and screens are parallel arrays: button i must open screens[i], and both About
        // buttons open AboutActivity.
        int[] links = {R.id.btnAboutArtist, R.id.btnAboutDeveloper, R.id.btnHowToPlay, R.id.btnMusic, R.id.btnFlag};
        Class<?>[] screens = {AboutActivity.class, AboutActivity.class, HowToPlayActivity.class, MusicLibraryActivity.class,
                ReportIssueActivity.class};
        for (int i = 0; i < links.length; i++) {
            Device.click(settings, links[i]);
            // getNextStartedActivity consumes the intent, so each pass sees only its own click.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        Device.click(settings, R.id.btnAboutArtist);
        // Each heading is read from the screen that the preceding click opened.
        assertEquals(settings.getString(R.string.info_about_heading), Device.text(Screens.next(settings, 2000), R.id.lblPageHeading));
        Device.click(settings, R.id.btnHowToPlay);
        assertEquals(settings.getString(R.string.info_how_to_play_heading), Device.text(Screens.next(settings, 2000), R.id.lblPageHeading));
        Activity welcome = Screens.launch(new Intent(settings, WelcomeActivity.class));
        assertEquals(settings.getString(R.string.lbl_welcome), Device.text(welcome, R.id.lblPageHeading));
        // These screens are only checked for building a content view.
        for (Class<?> screen : new Class<?>[] {AppRequirementsActivity.class, LeaderboardActivity.class, PackActivity.class,
                StoreActivity.class, SuggestQuestionActivity.class}) {
            Activity a = Screens.launch(new Intent(settings, screen));
            assertNotNull(shadowOf(a).getContentView());
        }
    }

    private static boolean stored(String key) {
        // Default true means a key never written reads as enabled, like a fresh install.
        return Storage.getInstance().getBoolean(key, true);
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static int background(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the background was built from, which is
        // compared against the selector ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static MediaPlayer last(List<MediaPlayer> players) {
        return players.get(players.size() - 1);
    }

    private static SoundPool soundPool() throws Exception {
        // The SoundPool is read from the private field mSoundPool declared on Audio, taken from
        // the AudioAdapter instance; a renamed field makes getDeclaredField throw.
        Field pool = Audio.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(AudioAdapter.getInstance());
    }
}
