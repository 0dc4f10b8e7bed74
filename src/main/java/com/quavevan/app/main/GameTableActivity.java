/*
 * Shows the online dominoes table. It picks a layout and container for the screen size, the
 * player's role and the game type, builds a TableScreen once the layout is ready, and wires the
 * table-top picker and the view click handlers. Chat buttons send a fixed phrase through sendChat.
 * The other buttons forward to the table's controls or to the game state. onLayoutReady must run
 * before any handler that uses gameTable.controls, because gameTable is assigned there, and it
 * skips all setup while the room has no session.
 */
package com.quavevan.app.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.app.model.ChatMessage;
import com.quavevan.app.settings.ApplicationSettings;
import app.user.access.plan.PlanStatus;
import app.util.LogUtil;

public class GameTableActivity extends QuitAwareActivity
{
	public GameTableActivity()
	{
		super( false );
	}

	private void sendChat( final String text )
	{
		// ChatMessage.toJson pairs the current player with the text, and the JSON is handed to the
		// game manager's current state.
		this.mainState.gameManager.getState().sendChatMessage( ChatMessage.toJson( this.mainState.getPlayer(), text ) );
	}

	private void setupTableTop()
	{
		final Spinner spinner = findViewById( R.id.tableTypeSpinner );

		// Spinner entries come from table_types_array, and their positions index the images arrays
		// below. The resource and both arrays must keep the same order and length, which is eight
		// entries here.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this,
			R.array.table_types_array,
			android.R.layout.simple_spinner_item
		);

		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

		spinner.setAdapter( adapter );

		// Position 0 means no table top image
		final int[] images = this.screenInfo.isWide
			? new int[]
				{
					-1,
					R.drawable.table_top_black_slate,
					R.drawable.table_top_blue_slate,
					R.drawable.table_top_floral_1,
					R.drawable.table_top_floral_2,
					R.drawable.table_top_granite,
					R.drawable.table_top_green_slate,
					R.drawable.table_top_red_cloth
				}
			: new int[]
			{
				-1,
				R.drawable.table_top_black_slate_cropped,
				R.drawable.table_top_blue_slate_cropped,
				R.drawable.table_top_floral_1_cropped,
				R.drawable.table_top_floral_2_cropped,
				R.drawable.table_top_granite_cropped,
				R.drawable.table_top_green_slate_cropped,
				R.drawable.table_top_red_cloth_cropped
			}
		;

		final ImageView tableTopImage = findViewById( R.id.tableTopImage );
		final ApplicationSettings settings = ApplicationSettings.getInstance( this );

		spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			private void select( int position )
			{
				// Position 0 clears the image to transparent instead of reading images[0].
				if( position == 0 )
				{
					tableTopImage.setImageResource( android.R.color.transparent );
				}

				else
				{
					tableTopImage.setImageResource( images[ position ] );
				}

				// The position is saved every time, 0 included, so a VIP player's next table load
				// restores it through setSelection.
				settings.setTableTopType( position );
			}

			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
			{
				select( position );
			}

			@Override
			public void onNothingSelected( AdapterView<?> adapterView )
			{
				// Having nothing selected is treated like picking position 0, which clears the
				// image and saves 0.
				select( 0 );
			}
		} );

		// VIP players get their saved choice and may change it. Everyone else is fixed at position
		// 0 with the spinner disabled.
		if( this.getAppState().getPlayer().isVip() )
		{
			spinner.setSelection( settings.getTableTopType() );
			spinner.setEnabled( true );
		}

		else
		{
			spinner.setSelection( 0 );
			spinner.setEnabled( false );
		}
	}

	@Override
	int getLayoutId()
	{
		this.applyOrientation();

		LogUtil.debug( "GameTableActivity.getLayoutId()" );

		final boolean isSpectator = this.getAppState().isSpectator();
		final PlanStatus gameType = this.getAppState().getGameType();

		LogUtil.debug( "Screen Info: " + this.screenInfo );
		LogUtil.debug( "GameType: " + gameType );

		// The order of the checks decides ties: large, then wide, then spectator, then phoneOnly.
		// For example, a screen that is neither large nor wide, used by a player in a phoneOnly
		// game type, gets activity_table_dynamic_player_open_handed. A null screenInfo or game
		// type gives -1.
		return
			this.screenInfo == null || gameType == null
			? -1
			: this.screenInfo.isLarge
				? R.layout.activity_table_large_landscape
				: this.screenInfo.isWide
					? R.layout.activity_table_688
					: isSpectator
						? R.layout.activity_table_dynamic_spectator
						: gameType.phoneOnly
							? R.layout.activity_table_dynamic_player_open_handed
							: R.layout.activity_table_dynamic_player
		;
	}

	@Override
	int getContainerId()
	{
		LogUtil.debug( "GameTableActivity.getMainContainerId()" );

		final boolean isSpectator = this.getAppState().isSpectator();
		final PlanStatus gameType = this.getAppState().getGameType();

		LogUtil.debug( "Screen Info: " + this.screenInfo );
		LogUtil.debug( "GameType: " + gameType );

		// This uses the same decision chain as getLayoutId, so each container id matches the
		// layout chosen there. Change both methods together.
		return
			this.screenInfo == null || gameType == null
			? -1
			: this.screenInfo.isLarge
				? R.id.tableLandscape
				: this.screenInfo.isWide
					? R.id.table688
					: isSpectator
						? R.id.tableDynamicSpectator
						: gameType.phoneOnly
							? R.id.tableDynamicPlayerOpenHanded
							: R.id.tableDynamicPlayer
		;
	}

	@Override
	void onLayoutReady()
	{
		// With no session, no table screen is built and the table top is not set up.
		if( this.mainState.gameManager.getState().getTable().getRoom().getSession() == null )
		{
			return;
		}

		// The table is built and refreshed before setupTableTop, which reads settings and the
		// player's VIP state.
		this.gameTable = new TableScreen( this.screenInfo, false, this );

		this.gameTable.refresh();

		this.setupTableTop();
	}

	public void hideSpectatorAlert( final View view )
	{

	}

	public void you( final View view )
	{
		this.sendChat( "YOU" );
	}

	public void any( final View view )
	{
		this.sendChat( "ANY" );
	}

	public void kmt( final View view )
	{
		this.sendChat( "KMT" );
	}

	public void iWillPose( final View view )
	{
		// Pose buttons go straight to the table controls, not through chat.
		this.gameTable.controls.playFirst();
	}

	public void partnerWillPose( final View view )
	{
		this.gameTable.controls.playFromSeat();
	}

	public void me( final View view )
	{
		this.sendChat( "ME" );
	}

	public void dwl( final View view )
	{
		this.sendChat( "DWL" );
	}

	public void yesShuffle( final View view )
	{
		this.sendChat( "YES, Please Shuffle" );
	}

	public void reshuffle( final View view )
	{
		this.gameTable.controls.tryStart();
	}

	public void noDontShuffle( final View view )
	{
		this.sendChat( "No, Don't Shuffle" );
	}

	public void yourCall( final View view )
	{
		this.sendChat( "YOUR CALL PARDY" );
	}


	public void bless( final View view )
	{
		this.sendChat( "BLESS" );
	}

	public void submitPass( final View view )
	{
		this.mainState.gameManager.getState().submitPass();
	}

	public void brb( final View view )
	{
		this.sendChat( "BRB" );
	}

	public void goodGame( final View view )
	{
		this.sendChat( "GOOD GAME! Mi Like It!" );
	}

	/**
	 * This handler calls controls.restartGame, while startNewRound below calls controls.startGame.
	 */
	public void startGame( final View view )
	{
		this.gameTable.controls.restartGame();
	}

	public void bypassReshuffle( final View view )
	{
		this.gameTable.controls.resetRoundNow();
	}

	public void bootIdlers( final View view )
	{
		this.mainState.gameManager.getState().bootIdlers();
	}

	public void startNewRound( final View view )
	{
		this.gameTable.controls.startGame();
	}

	public void shuffleQuery( final View view )
	{
		this.sendChat( "PARDY, RE-SHUFFLE?" );
	}

	public void quit( final View view )
	{
		this.mainState.gameManager.getState().leaveTable();
	}

	@Override
	public void onRestoreInstanceState( final Bundle savedInstanceState )
	{
		// Marks the layout as done and points the navigator at this new instance before routing,
		// so routing after a restore acts on the live activity.
		this.layoutDone = true;

		this.getAppState().getNavigator().setActivity( this );
		this.routeByLoginState();
	}
}
