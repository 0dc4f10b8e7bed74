/*
 * Runs offline play against the computer. It uses its own AlternateAppState instead of the shared
 * state, registers four seats with page ids 1 to 4, and builds a SyncTableScreen. The game
 * survives recreation: onSaveInstanceState writes the session controller's state as JSON under
 * "GAME_STATE" when a session exists, onRestoreInstanceState parses it back, and onLayoutReady
 * passes it, or null, to onSyncRound.
 */
package com.quavevan.app.main;

import android.os.Bundle;
import android.view.View;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.Player;
import com.quavevan.app.game.table.SyncTableScreen;
import com.quavevan.app.model.json.JsonObjects;
import app.pages.PageController;
import app.util.LogUtil;

public class StandAloneActivity extends QuitAwareActivity
{
	private final AlternateAppState state;

	private final PageController pages;

	private JsonObjects.JsonObjectWrapper savedGameState;

	public StandAloneActivity()
	{
		super( true );

		this.state = new AlternateAppState( this );
		// The room of the offline state's table is captured once here and used for seats and
		// saving.
		this.pages = this.state.gameManager.getState().getTable().getRoom();
		this.savedGameState = null;
	}

	private SyncTableScreen getStandAloneTable()
	{
		// The cast holds because onLayoutReady always assigns a SyncTableScreen.
		return ( SyncTableScreen ) this.gameTable;
	}

	private void registerSeatIds()
	{
		this.pages.tryAddPage( Player.PLAYER_ONE, 1 );
		this.pages.tryAddPage( Player.PLAYER_TWO, 2 );
		this.pages.tryAddPage( Player.PLAYER_THREE, 3 );
		this.pages.tryAddPage( Player.PLAYER_FOUR, 4 );
	}

	@Override
	int getLayoutId()
	{
		this.applyOrientation();

		return
			this.screenInfo.isLarge
				? R.layout.activity_table_large_landscape_stand_alone
				: this.screenInfo.isWide
					? R.layout.activity_table_688_stand_alone
					: R.layout.activity_table_dynamic_stand_alone
		;
	}

	@Override
	int getContainerId()
	{
		return
			this.screenInfo.isLarge
				? R.id.tableLandscapeStandAlone
				: this.screenInfo.isWide
					? R.id.table688StandAlone
					: R.id.tableDynamicStandAlone
		;
	}

	@Override
	void onLayoutReady()
	{
		// Closes the shared MainAppState game manager, which is separate from this activity's own
		// state.
		MainAppState.INSTANCE.gameManager.close();

		this.registerSeatIds();

		this.gameTable = new SyncTableScreen( this.screenInfo, false, this );

		// savedGameState is null on a fresh start and holds the parsed JSON after a restore.
		this.getStandAloneTable().onSyncRound( this.savedGameState );
	}

	@Override
	public AppState getAppState()
	{
		return this.state;
	}

	@Override
	public void onRestoreInstanceState( final Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );

		LogUtil.debug( "StandAloneActivity.onRestoreInstanceState" );

		this.savedGameState = JsonObjects.JsonObjectWrapper.parse(
			savedInstanceState.getString( "GAME_STATE" )
		);
	}

	@Override
	public void onSaveInstanceState( final Bundle outState )
	{
		LogUtil.debug( "StandAloneActivity.onSaveInstanceState" );

		// Without a session there is no game to save, so only the default state is written.
		if( this.pages.getSession() == null )
		{
			super.onSaveInstanceState( outState );
			return;
		}

		outState.putString( "GAME_STATE", this.pages.getSession().controller.state.toJson().toString() );

		super.onSaveInstanceState( outState );
	}

	public void quit( final View view )
	{
		// Quitting routes by login state directly, with no table to leave.
		this.routeByLoginState();
	}

	public void startNewRound( final View view )
	{
		this.getStandAloneTable().controls.startGame();
	}

	public void startGame( final View view )
	{
		this.getStandAloneTable().controls.restartGame();
	}
}
