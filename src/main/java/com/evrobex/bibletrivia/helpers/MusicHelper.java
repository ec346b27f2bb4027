/*
 * Keeps one looping MediaPlayer for background music in a single shared instance. init stores the
 * activity used to create players, and must come before setup or changeTrack. setup builds a
 * player for the track saved under "music_track", defaulting to R.raw.track1. start, stop, toggle
 * and reset drive that player while honouring the "music_enabled" flag in Storage. musicRes holds
 * the chosen track and currentRes the loaded one, so changeTrack can swap tracks and revertTrack
 * or setCurrentTrack brings back the choice.
 */
package com.evrobex.bibletrivia.helpers;

import android.media.MediaPlayer;
import android.util.Log;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.activities.AbstractActivity;
import com.evrobex.bibletrivia.utils.Storage;

public class MusicHelper {
	public AbstractActivity context;
	
	private MediaPlayer mPlayer;

	private static MusicHelper instance = new MusicHelper();
	
	private int resource;

	/**
	 * Set through isExiting; while true, reset leaves playback as it is.
	 */
	private boolean bIsExiting = false;
	private float fVolume = 25.0f;

	public int musicRes;
	private int currentRes;

	public static void init(AbstractActivity ctx, int rs) {
		instance.context  = ctx;
		instance.resource = rs;

	}

	/**
	 * Releases any existing player first so only one is alive. It does not start playback; start
	 * does. If MediaPlayer.create returns null, every later call skips the player through its null
	 * checks.
	 */
	public void setup() {
		musicRes = Storage.getInstance().getInt("music_track", R.raw.track1);

		if(mPlayer!=null) {
			destroy();
			mPlayer=null;
		}

		currentRes = musicRes;
		
		Log.d("MusicHelper", "Playing Music");
		mPlayer = MediaPlayer.create(context, musicRes);
		if(mPlayer != null) {		
			mPlayer.setLooping(true);
		
			mPlayer.setVolume(fVolume, fVolume);		
		}
	}

	public void pause() {
	}

	/**
	 * Starts only when music is enabled and not already playing, and pauses only when disabled and
	 * playing, so repeated calls change nothing.
	 */
	public void start() {
		boolean musicState = Storage.getInstance().getBoolean("music_enabled", true);
		if(musicState && mPlayer != null && !mPlayer.isPlaying())
			mPlayer.start();
		else if(!musicState && mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Pauses and rewinds to the start, so the next start plays from the beginning.
	 */
	public void reset() {
		if(mPlayer!=null) {
			if(!bIsExiting) {
				mPlayer.pause();
				mPlayer.seekTo(0);
				Log.d("MusicHelper", "Reset Music");
			}
		}
	}
	
	public void stop() {
		if(mPlayer!=null) {
			if(mPlayer.isPlaying())
				mPlayer.pause();
		}
	}

	/**
	 * Flips the stored flag and reads it back, then follows it: stored true becomes false and the
	 * player is paused.
	 */
	public void toggle() {
		boolean musicState = Storage.getInstance().getBoolean("music_enabled", true);
		
		Storage.getInstance().storeBoolean("music_enabled", !musicState);
		musicState = Storage.getInstance().getBoolean("music_enabled", true);

		if(musicState) {
			Log.d("MusicHelper", "Toggle Music");
		}

		if(musicState && mPlayer!=null) {
			mPlayer.start();
			Log.d("MusicHelper", "Start Music");
		}		
		else if(mPlayer!=null) {
			mPlayer.pause();
			Log.d("MusicHelper", "Pause Music");
		}
	}

	public void resume() {
	}	

	/**
	 * Stops and releases the player, then clears the field, so a second call is a no-op.
	 */
	public void destroy() {
		if(mPlayer!=null) {		
			mPlayer.stop();
		 	mPlayer.release();		 	
		 	mPlayer=null;		 	
		 	
		 	Log.d("MusicHelper", "Destroy Music");
		}
	}

	public static MusicHelper getInstance() {
		return instance;
	}

	public void isExiting(boolean state) {
		bIsExiting = state;
	}

	public void revertTrack() {
		changeTrack(musicRes);
	}

	/**
	 * Persists the choice and updates musicRes, but while R.raw.arabian is loaded it does not
	 * switch. With arabian playing, setTrack(track2) stores track2 and arabian keeps playing; a
	 * later revertTrack calls changeTrack(track2).
	 */
	public void setTrack(int musicTrackRes) {
		Storage.getInstance().storeInt("music_track", musicTrackRes);
		if(currentRes!=R.raw.arabian) {
			changeTrack(musicTrackRes);
		}
		
		musicRes = musicTrackRes;
	}

	/**
	 * No-op when that resource is already loaded. Otherwise it releases the old player and creates
	 * a looping one that starts only if music is enabled. currentRes is updated even if creation
	 * fails.
	 */
	public void changeTrack(int musicTrackRes) {
		if(currentRes!=musicTrackRes) {
			pause();
			destroy();

			currentRes = musicTrackRes;
			mPlayer = MediaPlayer.create(context, musicTrackRes);
	
			if(mPlayer!=null) {
				mPlayer.setLooping(true);
		
				mPlayer.setVolume(fVolume, fVolume);
			
				boolean musicState = Storage.getInstance().getBoolean("music_enabled", true);			
				if(musicState) {
					mPlayer.start();
				}
				else{ 
					mPlayer.pause();
				}
			}
		}
	}

	public void setCurrentTrack() {
		changeTrack(musicRes);
	}
}
