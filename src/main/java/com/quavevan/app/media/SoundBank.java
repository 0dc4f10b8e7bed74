package com.quavevan.app.media;

import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;

import com.quavevan.android.JamaicanDominoes.R;

/*
 * Sets up all the different sounds for use in this app. Each sound is
 * a field of the single instance returned by getInstance.
 */
public class SoundBank
{
	/* The single instance of the sound bank. */
	private static SoundBank instance = null;
	
	/* The "press ok to start" sound. */
	public final SoundPlayer startSound;
	
	/* The sound that plays when clicking on a domino tile. */
	public final SoundPlayer dominoClickSound;
	
	/* The sound that plays when the game is blocked. */
	public final SoundPlayer blockSound;
	
	/* The sound that plays when a round result is announced. */
	public final SoundPlayer dropSound;
	
	/* The "join" sound. */
	public final SoundPlayer joinSound;

	/* The "chat message" sound. */
	public final SoundPlayer chatSound;

	/** Constructs a new sound bank object. */
	private SoundBank(AppCompatActivity activity)
	{
		// Each sound has its own MediaPlayer. Different sounds can play at the same time, but a
		// sound that is already playing won't restart.
		startSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.press_ok_to_start),
			activity
		);
		
		dominoClickSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.domino_click),
			activity
		);
		
		blockSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.game_block),
			activity
		);
		
		dropSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.drop_it_again),
			activity
		);
		
		joinSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.join),
			activity
		);

		chatSound = new SoundPlayer(
			MediaPlayer.create(activity, R.raw.chat_message),
			activity
		);
	}
	
	/**
	 * Retrieves the single instance of the sound bank. If the bank
	 * object has not yet been created then this method will create
	 * it.
	 * 
	 * @param activity The activity for creating the sound players.
	 */
	public static SoundBank getInstance(AppCompatActivity activity)
	{
		// Only the first caller's activity is used to create the players and look up the settings.
		// Later activities are ignored.
		if(instance == null)
		{
			instance = new SoundBank(activity);
		}
		
		return instance;
	}
}
