/*
 * Shows a lounge's lobby: a table list, a horizontal player list, a chat panel, the lounge name
 * and a membership ad for players without a current membership. onLoaded builds these only when
 * the game state holds a lounge; otherwise it routes by login state. onCleanup releases the
 * adapters, the chat panel and the tournament listener, each behind a null check, because onLoaded
 * may have returned early. For trial-plan lounges the activity listens for registration changes to
 * reveal the tourney button. The register button opens a page in an embedded WebView that
 * hideWebView hides and blanks.
 */
package com.quavevan.app.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.view.custom.ChatPanel;
import com.quavevan.app.view.custom.ViewWrapper;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.TournamentLounge;

public class LobbyActivity extends BaseActivity
implements TournamentLounge.RoundListener
{
	/**
	 * Stays null unless the lounge is a trial-plan lounge, and onCleanup uses that null to decide
	 * whether to remove the listener.
	 */
	private TournamentLounge tournamentLounge = null;

	private TableListAdapter tablesAdapter;

	private PlayerListAdapter playersAdapter;

	private ChatPanel chatView;

	private void leaveLounge()
	{
		this.mainState.gameManager.getState().leaveLounge();
	}

	private void showTourneyButton()
	{
		// The button change is posted to the UI thread, so this method can be called from any
		// thread.
		this.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				new ViewWrapper(
					LobbyActivity.this.findViewById( R.id.registerForTourneyBtn )
				).show();
			}
		}	);
	}

	private void subscribeToLounge()
	{
		final Lounge lounge = this.mainState.gameManager.getState().getLounge();

		// Only tournament lounges are cast and subscribed. The initial onRegisteredChanged call matches
		// the button to the ticket state already held. Other lounges show the button at once.
		if( lounge.gameType.trialPlan )
		{
			this.tournamentLounge = ( TournamentLounge ) lounge;
			this.tournamentLounge.roundListeners.addListener( this );
			this.onRegisteredChanged( this.tournamentLounge.isRegistered() );
		}

		else
		{
			this.showTourneyButton();
		}
	}

	private void setupPlayersList()
	{
		this.playersAdapter = new PlayerListAdapter(
			this.mainState.gameManager.getState().getLounge().occupants,
			this
		);

		final RecyclerView recyclerView = findViewById( R.id.playersList );

		recyclerView.setAdapter( this.playersAdapter );
		recyclerView.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false ) );

		// The waiting text is set once here from the number of visible occupants at setup time.
		this.playersAdapter.updateWaitingText(
			this.mainState.gameManager.getState().getLounge().occupants.getVisibleOccupants().size()
		);
	}

	private void setupTablesList()
	{
		this.tablesAdapter = new TableListAdapter( this.mainState.gameManager.getState().getLounge(), this );

		final RecyclerView recyclerView = findViewById( R.id.tablesList );

		// For players without a current membership, the table list is fixed at 100 dp converted to
		// pixels, so a density of 2.0 gives 200 px. The width is kept.
		if( !this.mainState.getPlayer().membership.current )
		{
			final int height = Math.round( this.screenInfo.density * 100 );
			final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
			recyclerView.setLayoutParams( new LinearLayout.LayoutParams( params.width, height ) );
		}

		recyclerView.setAdapter( this.tablesAdapter );
		recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
	}

	@Override
	void onCleanup()
	{
		if( this.tablesAdapter != null )
		{
			this.tablesAdapter.unregisterListener();
		}

		if( this.playersAdapter != null )
		{
			this.playersAdapter.unregisterListener();
		}

		if( this.chatView != null )
		{
			this.chatView.release();
		}

		if( this.tournamentLounge != null )
		{
			this.tournamentLounge.roundListeners.removeListener( this );
		}
	}

	@Override
	int getLayoutId()
	{
		// The wide layout starts at 760 dp, so a width of 759.9 dp gets the small layout.
		return
			this.screenInfo.widthDp >= 760.0f
			? R.layout.activity_lobby_760
			: R.layout.activity_lobby_small
		;
	}

	@Override
	void onQuitRequested()
	{
		this.leaveLounge();
	}

	@Override
	void onLoaded()
	{
		// A missing lounge leaves every field null, and the null checks in onCleanup cover that
		// case.
		if( this.mainState.gameManager.getState().getLounge() == null )
		{
			this.routeByLoginState();
			return;
		}

		this.setupTablesList();
		this.setupPlayersList();

		this.chatView = new ChatPanel(
			"Lobby",
			findViewById( R.id.chatComponent ),
			this
		);

		final TextView nameText = findViewById( R.id.loungeNameText );

		nameText.setText(
			this.mainState.gameManager.getState().getLounge().name
		);

		final View adBar = findViewById( R.id.basicMembershipAd );

		adBar.setVisibility(
			!this.mainState.getPlayer().membership.current
				? View.VISIBLE
				: View.GONE
		);

		// Subscribing runs after the views are set up, because showTourneyButton looks up the
		// register button.
		this.subscribeToLounge();

		this.bindVolumeSlider();
	}

	public void refreshTables()
	{
		this.tablesAdapter.refreshAll();
	}

	public void gotoBasicPage( final View view )
	{
		this.mainState.navigator.openBasicMembership();
	}

	public void exitLounge( final View view )
	{
		this.leaveLounge();
	}

	public void registerForTourney( final View view )
	{
		// Loads the registration page with the player's profile id as a query value, then shows
		// the container over the lobby.
		final WebView webView = findViewById( R.id.webView );

		webView.loadUrl( "https://game-site.example/tourney/register.php?d=" + this.mainState.getPlayer().profile.id );

		findViewById( R.id.webViewContainer ).setVisibility( View.VISIBLE );
	}

	public void hideWebView( final View view )
	{
		findViewById( R.id.webViewContainer ).setVisibility( View.INVISIBLE );

		final WebView webView = findViewById( R.id.webView );

		// Loading a blank page stops the registration page staying loaded behind the hidden
		// container.
		webView.loadUrl( "about:blank" );
	}

	@Override
	public void onRegisteredChanged( final boolean hasTicket )
	{
		// Only a true value changes anything. False leaves the button as it was, and nothing here
		// hides it.
		if( hasTicket )
		{
			this.showTourneyButton();
		}
	}
}
