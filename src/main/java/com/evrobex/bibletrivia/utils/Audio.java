package com.evrobex.bibletrivia.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds played through a SoundPool, keyed by their raw resource id.
 */
public abstract class Audio {
    private Context mCtx;
    private SoundPool mSoundPool;
    private SparseIntArray mSounds = new SparseIntArray();

    public Audio(Context ctx) {
        mCtx = ctx.getApplicationContext();
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    protected abstract void loadSounds();

    protected void loadSound(int resource) {
        mSounds.put(resource, mSoundPool.load(mCtx, resource, 1));
    }

    /**
     * Returns the stream id, or 0 when the sound was not loaded or could not be played.
     */
    protected int play(int resource) {
        int soundId = mSounds.get(resource, 0);
        if (soundId == 0)
            return 0;
        return mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
