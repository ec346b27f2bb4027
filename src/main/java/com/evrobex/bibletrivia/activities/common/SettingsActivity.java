/*
 * Runs the game's settings screen: five on/off toggles backed by stored boolean keys, plus buttons
 * that open the music library, about, how-to-play and issue-report screens. onCreate wires every
 * button to the shared onClick, then updateSettings reads the stored flags and sets each toggle's
 * visual state. Each toggle click flips its stored key and calls updateSettings again, so the
 * stored values decide what is shown. The blessings flag gates its two sub-settings: while it is
 * off, blessing sounds and vibrations are written back as off.
 */
package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.utils.Storage;
import com.evrobex.bibletrivia.utils.Switch;

public class SettingsActivity extends AbstractCoreActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_game_settings));

        ButtonHelper.init(this, R.id.btnToggleBlessings, this);
        ButtonHelper.init(this, R.id.btnToggleBlessingSounds, this);
        ButtonHelper.init(this, R.id.btnToggleBlessingVibrations, this);
        ButtonHelper.init(this, R.id.btnToggleMusic, this);
        ButtonHelper.init(this, R.id.btnToggleSound, this);

        ButtonHelper.init(this, R.id.btnMusic, this);
        ButtonHelper.init(this, R.id.btnAboutArtist, this);
        ButtonHelper.init(this, R.id.btnAboutDeveloper, this);
        ButtonHelper.init(this, R.id.btnHowToPlay, this);
        ButtonHelper.init(this, R.id.btnFlag, this);

        // Must run after setContentView so the toggle views exist when their state is set.
        updateSettings();
    }

    /**
     * Every flag defaults to true, so a fresh install shows all toggles on. Called from onCreate
     * and after each toggle click.
     */
    public void updateSettings(){
        boolean music_state = Storage.getInstance().getBoolean("music_enabled", true);
        boolean sound_state = Storage.getInstance().getBoolean("sound_enabled", true);

        boolean blessings_state = Storage.getInstance().getBoolean("blessings_enabled", true);
        boolean blessings_sounds_state = Storage.getInstance().getBoolean("blessing_sound_enabled", true);
        boolean blessing_vibrations_state = Storage.getInstance().getBoolean("blessing_vibration_enabled", true);

        // Blessings off forces both sub-flags off and persists that, so turning blessings back on
        // leaves sounds and vibrations off until each is toggled on again.
        if(!blessings_state){
            blessings_sounds_state = false;
            blessing_vibrations_state = false;
            Storage.getInstance().storeBoolean("blessing_sound_enabled", blessings_sounds_state);
            Storage.getInstance().storeBoolean("blessing_vibration_enabled", blessing_vibrations_state);
        }

        ViewHelper.state(this, R.id.btnToggleMusic, music_state);
        ViewHelper.state(this, R.id.btnToggleSound, sound_state);

        ViewHelper.state(this, R.id.btnToggleBlessings, blessings_state);
        ViewHelper.state(this, R.id.btnToggleBlessingSounds, blessings_sounds_state);
        ViewHelper.state(this, R.id.btnToggleBlessingVibrations, blessing_vibrations_state);
    }

    @Override
    public void onClick(View v) {
        // The initial true is never read; each toggle branch overwrites it before use.
        boolean current_state = true;
        switch(v.getId()){

            case R.id.btnFlag:
                new Switch().from(this).to(ReportIssueActivity.class).go();
                break;

            case R.id.btnToggleMusic:
                current_state = Storage.getInstance().getBoolean("music_enabled", true);
                Storage.getInstance().storeBoolean("music_enabled", current_state ? false : true);
                // Called after the new value is stored, whichever way the toggle went.
                MusicHelper.getInstance().start();
                updateSettings();
                break;
            case R.id.btnAboutArtist:
            case R.id.btnAboutDeveloper:
                new Switch().from(this).to(AboutActivity.class).go();
                break;

            case R.id.btnToggleSound:
                current_state = Storage.getInstance().getBoolean("sound_enabled", true);
                Storage.getInstance().storeBoolean("sound_enabled", current_state ? false : true);
                updateSettings();
                break;

            case R.id.btnToggleBlessings:
                current_state = Storage.getInstance().getBoolean("blessings_enabled", true);
                Storage.getInstance().storeBoolean("blessings_enabled", current_state ? false : true);
                updateSettings();
                break;
            // With blessings off, this click stores true but updateSettings rewrites it to false
            // at once (false, then true, then false), so the toggle stays off; the vibration
            // toggle below behaves the same.
            case R.id.btnToggleBlessingSounds:
                current_state = Storage.getInstance().getBoolean("blessing_sound_enabled", true);
                Storage.getInstance().storeBoolean("blessing_sound_enabled", current_state ? false : true);
                updateSettings();
                break;
            case R.id.btnToggleBlessingVibrations:
                current_state = Storage.getInstance().getBoolean("blessing_vibration_enabled", true);
                Storage.getInstance().storeBoolean("blessing_vibration_enabled", current_state ? false : true);
                updateSettings();
                break;

            case R.id.btnMusic:
                new Switch().from(this).to(MusicLibraryActivity.class).go();
                break;

            case R.id.btnHowToPlay:
                new Switch().from(this).to(HowToPlayActivity.class).go();
                break;

            // Ids not handled here, including any clickable views of the base activity, go to the
            // superclass.
            default:
                super.onClick(v);
                break;
        }
    }
}
