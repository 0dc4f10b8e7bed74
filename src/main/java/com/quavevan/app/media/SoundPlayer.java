package com.quavevan.app.media;

import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;

import com.quavevan.app.settings.ApplicationSettings;

/*
 * Simply wraps a Media Player and allows control of the volume through
 * the application setting.
 */
public class SoundPlayer
{
	/* The media player associated with this sound. */
	private final MediaPlayer mediaPlayer;
	
	/* Reference to the application settings. */
	private final ApplicationSettings settings;
	
	/**
	 * Creates a new sound player object that wraps around and controls
	 * the specified media player object.
	 * 
	 * @param mediaPlayer The media player associated with this sound.
	 * @param activity The activity for looking up the application settings.
	 */
	SoundPlayer(MediaPlayer mediaPlayer, AppCompatActivity activity)
	{
		// Only the player is kept, and it is started again on every play(), so one SoundPlayer
		// can't overlap itself.
		this.mediaPlayer = mediaPlayer;
		settings = ApplicationSettings.getInstance(activity);
	}
	
	/**
	 * Plays the sound as long as it is not already playing and as long
	 * as the volume is not set to zero.
	 */
	public void play()
	{
		//Do not begin a new play if already playing
		if(mediaPlayer.isPlaying())
		{
			return;
		}
		
		// The cast happens before the division, so a setting of 50 gives 0.5f rather than 0. The
		// value is read on every play, so changes to the setting apply to the next sound.
		float volume = (float)settings.getVolume() / 100.0f;
		if(volume == 0.0f)
		{
			return;
		}
		
		// MediaPlayer.setVolume takes left and right gains; both get the same value.
		mediaPlayer.setVolume(volume, volume);
		mediaPlayer.start();
	}
}
