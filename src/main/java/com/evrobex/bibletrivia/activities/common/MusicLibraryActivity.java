/*
 * Lets the player choose one of three background music tracks and highlights the one in use.
 * onCreate binds the three track buttons and calls updateUI. Each tap in onClick sets the chosen
 * track on the MusicHelper singleton and then calls updateUI again. updateUI reads MusicHelper's
 * musicRes to decide which button gets the selected background.
 */
package com.evrobex.bibletrivia.activities.common;

import android.os.Bundle;
import android.view.View;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractCoreActivity;
import com.evrobex.bibletrivia.adapters.AudioAdapter;
import com.evrobex.bibletrivia.helpers.ButtonHelper;
import com.evrobex.bibletrivia.helpers.MusicHelper;
import com.evrobex.bibletrivia.helpers.ViewHelper;

public class MusicLibraryActivity extends AbstractCoreActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);

        ViewHelper.text(this, R.id.lblPageHeading, getString(R.string.lbl_music_library));

        ButtonHelper.init(this, R.id.btnTrack1, this);
        ButtonHelper.init(this, R.id.btnTrack2, this);
        ButtonHelper.init(this, R.id.btnTrack3, this);

        updateUI();
    }

    /**
     * All three buttons are first reset to the unselected background, then at most one is switched
     * to the selected one by matching musicRes. If musicRes is none of the three tracks, no button
     * is highlighted.
     */
    public void updateUI(){
        ViewHelper.bg(this, R.id.btnTrack1, R.drawable.guest_button_selector);
        ViewHelper.bg(this, R.id.btnTrack2, R.drawable.guest_button_selector);
        ViewHelper.bg(this, R.id.btnTrack3, R.drawable.guest_button_selector);

        if(MusicHelper.getInstance().musicRes == R.raw.track1){
            ViewHelper.bg(this, R.id.btnTrack1, R.drawable.yes_button_selector);
        } else if (MusicHelper.getInstance().musicRes == R.raw.track2){
            ViewHelper.bg(this, R.id.btnTrack2, R.drawable.yes_button_selector);
        } else if (MusicHelper.getInstance().musicRes == R.raw.track3){
            ViewHelper.bg(this, R.id.btnTrack3, R.drawable.yes_button_selector);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the click sound plays.
        super.onClick(v);

        AudioAdapter.getInstance().click();

        switch (v.getId()){
            case R.id.btnTrack1:
                MusicHelper.getInstance().setTrack(R.raw.track1);
                break;

            case R.id.btnTrack2:
                MusicHelper.getInstance().setTrack(R.raw.track2);
                break;

            case R.id.btnTrack3:
                MusicHelper.getInstance().setTrack(R.raw.track3);
                break;

            default:
                break;
        }

        // updateUI runs after every click, including ones that reach the default case, so the
        // highlight always follows whatever musicRes holds after setTrack.
        updateUI();
    }
}
