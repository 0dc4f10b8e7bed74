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

/**
 * Lobby for the current lounge. It listens for seat changes only when the lounge is a tournament.
 */
public class LobbyActivity extends BaseActivity
implements TournamentLounge.RoundListener
{
	private TournamentLounge currentTable = null;

	private TableListAdapter tablesAdapter;

	private PlayerListAdapter playersAdapter;

	private ChatPanel chatView;

	private void leaveLounge()
	{
		this.gameState.gameManager.getGameSession().leaveLounge();
	}

	private void registerTourneyButton()
	{
		// The view change is posted to the UI thread, so callers on any thread can use this
		// method.
		this.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				ViewWrapper.reveal(
					LobbyActivity.this.findViewById( R.id.registerForTourneyBtn )
				);
			}
		}	);
	}

	private void subscribeToTable()
	{
		final Lounge lounge = this.gameState.gameManager.getGameSession().getLounge();

		// Only tournament lounges are cast and subscribed. The initial onSeatChanged call matches
		// the button to the ticket state already held. Other lounges show the button at once.
		if( lounge.settings.tournament )
		{
			this.currentTable = ( TournamentLounge ) lounge;
			this.currentTable.roundListeners.addListener( this );
			this.onSeatChanged( this.currentTable.hasTicket() );
		}

		else
		{
			this.registerTourneyButton();
		}
	}

	private void setupPlayersList()
	{
		this.playersAdapter = new PlayerListAdapter(
			this.gameState.gameManager.getGameSession().getLounge().players,
			this
		);

		final RecyclerView recyclerView = findViewById( R.id.playersList );

		recyclerView.setAdapter( this.playersAdapter );
		recyclerView.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false ) );

		// The count is read once, from the lounge's player list at setup time.
		this.playersAdapter.setCount(
			this.gameState.gameManager.getGameSession().getLounge().players.asList().size()
		);
	}

	private void setupTablesList()
	{
		this.tablesAdapter = new TableListAdapter( this.gameState.gameManager.getGameSession().getLounge(), this );

		final RecyclerView recyclerView = findViewById( R.id.tablesList );

		if( this.gameState.getSession().showAds )
		{
			// With ads, the list height is fixed at 100 dp. For example, a density of 2.0 gives
			// 200 px. LinearLayout params are used, so the list's parent must be a LinearLayout.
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
		// Each check covers onLoaded returning early with no lounge, before these were created.
		if( this.tablesAdapter != null )
		{
			this.tablesAdapter.release();
		}

		if( this.playersAdapter != null )
		{
			this.playersAdapter.release();
		}

		if( this.chatView != null )
		{
			this.chatView.destroy();
		}

		if( this.currentTable != null )
		{
			// Drops this activity from the lounge's listeners so it is no longer called after
			// cleanup.
			this.currentTable.roundListeners.removeListener( this );
		}
	}

	@Override
	int getLayoutId()
	{
		return
			this.screenInfo.width >= 760.0f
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
		// Without a lounge there is nothing to show, so route away before any view setup.
		if( this.gameState.gameManager.getGameSession().getLounge() == null )
		{
			this.routeByLoginState();
			return;
		}

		this.setupTablesList();
		this.setupPlayersList();

		this.chatView = new ChatPanel(
			"Lobby",
			( ViewGroup ) findViewById( R.id.chatComponent ),
			this
		);

		final TextView nameText = (TextView) findViewById( R.id.loungeNameText );

		nameText.setText(
			this.gameState.gameManager.getGameSession().getLounge().name
		);

		final View adBar = findViewById( R.id.basicMembershipAd );

		adBar.setVisibility(
			this.gameState.getSession().showAds
				? View.VISIBLE
				: View.GONE
		);

		this.subscribeToTable();

		this.bindVolumeSlider();
	}

	public void refreshTables()
	{
		this.tablesAdapter.refresh();
	}

	public void gotoBasicPage( final View view )
	{
		this.gameState.navigator.openBasicPage();
	}

	public void exitLounge( final View view )
	{
		this.leaveLounge();
	}

	public void registerForTourney( final View view )
	{
		final WebView webView = findViewById( R.id.webView );

		webView.loadUrl( "https://game-site.example/tourney/register.php?d=" + this.gameState.getPlayer().account.id );

		findViewById( R.id.webViewContainer ).setVisibility( View.VISIBLE );
	}

	public void hideWebView( final View view )
	{
		findViewById( R.id.webViewContainer ).setVisibility( View.INVISIBLE );

		final WebView webView = findViewById( R.id.webView );

		// Loading a blank page clears the hidden registration page.
		webView.loadUrl( "about:blank" );
	}

	@Override
	public void onSeatChanged( final boolean hasTicket )
	{
		// Only a ticket reveals the button. False never hides it again.
		if( hasTicket )
		{
			this.registerTourneyButton();
		}
	}
}
