package com.quavevan.app.main;

import android.os.Bundle;
import android.view.View;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.Player;
import com.quavevan.app.game.ui.table.TableControls;
import com.quavevan.app.model.json.JsonObjects;
import app.pages.PageController;
import app.util.LogUtil;

public class StandAloneActivity extends QuitAwareActivity
{
	private final StandAloneAppState state;

	private final PageController pages;

	private JsonObjects.JsonObjectWrapper savedGameState;

	/**
	 * Uses its own app state, created with the activity. getAppState returns it instead of the
	 * shared one.
	 */
	public StandAloneActivity()
	{
		super( true );

		this.state = new StandAloneAppState( this );
		this.pages = this.state.gameManager.getGameSession().getEngine().getPageController();
		this.savedGameState = null;
	}

	private TableControls getStandAloneTable()
	{
		return ( TableControls ) this.gameTable;
	}

	private void registerSeatIds()
	{
		// Seats are numbered 1 to 4 in player order.
		this.pages.assignSeat( Player.PLAYER_ONE, 1 );
		this.pages.assignSeat( Player.PLAYER_TWO, 2 );
		this.pages.assignSeat( Player.PLAYER_THREE, 3 );
		this.pages.assignSeat( Player.PLAYER_FOUR, 4 );
	}

	@Override
	int getLayoutId()
	{
		this.prepareScreen();

		return
			this.screenInfo.largeLandscape
				? R.layout.activity_table_large_landscape_stand_alone
				: this.screenInfo.size688
					? R.layout.activity_table_688_stand_alone
					: R.layout.activity_table_dynamic_stand_alone
		;
	}

	@Override
	int getContainerId()
	{
		return
			this.screenInfo.largeLandscape
				? R.id.tableLandscapeStandAlone
				: this.screenInfo.size688
					? R.id.table688StandAlone
					: R.id.tableDynamicStandAlone
		;
	}

	@Override
	void onLayoutReady()
	{
		// Offline play: the shared server connection is dropped before the table is built.
		MainAppState.instance.server.disconnect();

		this.registerSeatIds();

		this.gameTable = new TableControls( this.screenInfo, false, this );

		// savedGameState is null unless a state was restored, so restore must accept null.
		this.getStandAloneTable().restore( this.savedGameState );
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

		// The "GAME_STATE" key must match onSaveInstanceState. A missing key gives a null string
		// to parse.
		this.savedGameState = JsonObjects.JsonObjectWrapper.parse(
			savedInstanceState.getString( "GAME_STATE" )
		);
	}

	@Override
	public void onSaveInstanceState( final Bundle outState )
	{
		LogUtil.debug( "StandAloneActivity.onSaveInstanceState" );

		// With no current game, nothing extra is saved.
		if( this.pages.getCurrentGame() == null )
		{
			super.onSaveInstanceState( outState );
			return;
		}

		outState.putString( "GAME_STATE", this.pages.getCurrentGame().table.board.toJson().toString() );

		super.onSaveInstanceState( outState );
	}

	public void quit( final View view )
	{
		this.routeByLoginState();
	}

	public void startNewRound( final View view )
	{
		this.getStandAloneTable().startNewRound();
	}

	public void startGame( final View view )
	{
		this.getStandAloneTable().startGame();
	}
}
