/*
 * Lazily created shared sound player that preloads four raw clips and plays them through the base
 * class, but only while the stored sound setting is on.
 */
package com.evrobex.bibletrivia.adapters;

import android.content.Context;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.utils.Audio;
import com.evrobex.bibletrivia.utils.Storage;

public class AudioAdapter extends Audio {

    private static AudioAdapter instance;

    public AudioAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Returns null until the Context overload has run once.
     */
    public static AudioAdapter getInstance(){
        return instance;
    }

    public static AudioAdapter getInstance(Context ctx){
        // Only the first call builds the instance and loads the sounds; later calls ignore their
        // Context and return the same object.
        if (null == instance) {
            instance = new AudioAdapter(ctx);
            instance.loadSounds();
        }
        return instance;
    }

    @Override
    protected int play(int soundIdent) {
        // The setting counts as on if it was never stored; when it is off, nothing plays and 0 is
        // returned.
        boolean soundState = Storage.getInstance().getBoolean("sound_enabled", true);
        return soundState ? super.play(soundIdent) : 0;
    }

    @Override
    protected void loadSounds(){
        loadSound(R.raw.click);
        loadSound(R.raw.finished);
        loadSound(R.raw.wrong);
        loadSound(R.raw.correct);
    }

    public void click() { play(R.raw.click); }
    public void finished() { play(R.raw.finished); }
    public void fail(){
        play(R.raw.wrong);
    }
    public void success(){
        play(R.raw.correct);
    }
}
