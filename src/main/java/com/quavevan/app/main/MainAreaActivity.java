/*
 * Shows the main area after login. It sets which membership and coin ads are visible, offers an
 * auto-login checkbox tied to the credential store, and lists lounges whose enter buttons ask the
 * game state to enter that lounge. LoungeAdapter registers with the lounge list when it is created
 * and redraws a row when the list reports a count change; onCleanup unregisters it. Signing out,
 * by button or by quit request, turns auto-login off, clears the player and opens login. When
 * there is no player or membership, onLoaded routes by login state instead.
 */
package com.quavevan.app.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.adapter.BaseRecyclerAdapter;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.LoungeList;

public class MainAreaActivity extends BaseActivity
{
	private LoungeAdapter loungeAdapter;

	private void updateMembershipAds()
	{
		final View upgradeButton = findViewById( R.id.accessAllLoungesButton );
		final View renewButton = findViewById( R.id.renewMembershipButton );
		final View loungeAccessAd = findViewById( R.id.guestLoungesFullAd );
		final View coinsAdBox = findViewById( R.id.buyCoinsAd );
		final View coinsButton = findViewById( R.id.buyCoinsButton );

		// Guests see the upgrade button and lounge ad but no coin ads. Members with a current
		// membership see only the coin ads. Members whose membership is not current see the coin
		// ads and the renew button.
		final boolean isGuest = this.mainState.getPlayer().membership.guest;

		final int guestVisibility = isGuest ? View.VISIBLE : View.GONE;

		upgradeButton.setVisibility( guestVisibility );
		loungeAccessAd.setVisibility( guestVisibility );

		final boolean isExpired = !isGuest && !this.mainState.getPlayer().membership.current;

		renewButton.setVisibility( isExpired ? View.VISIBLE : View.GONE );

		final int coinsAdVisibility = isGuest ? View.GONE : View.VISIBLE;

		coinsAdBox.setVisibility( coinsAdVisibility );
		coinsButton.setVisibility( coinsAdVisibility );
	}

	private void setupAutoLogin()
	{
		final CheckBox autoLoginBox = findViewById( R.id.autoLoginCheckBox );

		final CredentialStore store = CredentialStore.getInstanceForMainArea( this );

		autoLoginBox.setChecked( store.isAutoLogin() );

		autoLoginBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( final CompoundButton compoundButton, final boolean isChecked )
			{
				store.setAutoLogin( isChecked );
			}
		} );

		// The checkbox is hidden when no credentials are stored.
		autoLoginBox.setVisibility( store.hasCredentials() ? View.VISIBLE : View.GONE );
	}

	private void setupLoungesList()
	{
		final RecyclerView recyclerView = findViewById( R.id.loungesList );

		this.loungeAdapter = new LoungeAdapter( this.mainState.gameManager.lounges );

		recyclerView.setAdapter( this.loungeAdapter );
		recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
		recyclerView.setHasFixedSize( true );
	}

	@Override
	void onCleanup()
	{
		if( this.loungeAdapter != null )
		{
			this.loungeAdapter.unregisterListener();
		}
	}

	@Override
	int getLayoutId()
	{
		return
			this.screenInfo.widthDp >= 760.0f
			? R.layout.activity_main_area_760
			: R.layout.activity_main_area_small
			;
	}

	@Override
	void onQuitRequested()
	{
		this.signOut();
	}

	@Override
	void onLoaded()
	{
		if( this.mainState.getPlayer() == null || this.mainState.getPlayer().membership == null )
		{
			this.routeByLoginState();
			return;
		}

		this.updateMembershipAds();
		this.setupAutoLogin();
		this.setupLoungesList();
	}

	public void gotoSMPage( final View view )
	{
		this.mainState.navigator.openStandardMembership();
	}

	public void openBuyCoinsPage( final View view )
	{
		final MainAppState base = this.mainState;

		base.navigator.openBuyCoins( base.getPlayer().getBuyCoinsData() );
	}

	public void renewYourMembership( final View view )
	{
		// Subscribers go to the VIP membership page. Everyone else goes to the standard membership
		// page.
		if( this.mainState.getPlayer().membership.subscriber )
		{
			this.mainState.navigator.openVipMembership();
			return;
		}

		this.gotoSMPage( view );
	}

	public void logout( final View view )
	{
		this.signOut();
	}

	/**
	 * Auto-login is turned off, so the login screen waits for the user. Loading it closes /game.
	 */
	private void signOut()
	{
		// Auto-login is switched off before the player is cleared and the login screen opens.
		CredentialStore.getInstanceForMainArea( this ).setAutoLogin( false );
		this.mainState.clearPlayer();
		this.mainState.navigator.openLogin();
	}

	private class LoungeAdapter extends BaseRecyclerAdapter<LoungeViewHolder> implements LoungeList.LoungeCountListener
	{
		private final LoungeList lounges;

		LoungeAdapter( final LoungeList lounges )
		{
			this.lounges = lounges;
			// The adapter registers itself here, so unregisterListener must be called when the
			// screen goes away, which onCleanup does.
			this.lounges.addListener( this );
		}

		private void unregisterListener()
		{
			this.lounges.removeListener( this );
		}

		@Override
		public void onBindViewHolder( final LoungeViewHolder holder, final int position )
		{
			holder.bind( this.lounges.getLounge( position ) );
		}

		@Override
		public LoungeViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType )
		{
			final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
			final View view = inflater.inflate( R.layout.lounge_list_item, parent, false );

			return new LoungeViewHolder( view );
		}

		@Override
		public void onCountChanged( final int position )
		{
			// Only the row whose lounge count changed is redrawn.
			this.postNotifyItemChanged( position );
		}

		@Override
		public int getItemCount()
		{
			return this.lounges.getLoungeCount();
		}
	}

	private class LoungeViewHolder extends RecyclerView.ViewHolder
	{
		private final TextView nameView;

		private final TextView occupantsView;

		private final Button enterButton;

		/**
		 * Holders are reused, so bind replaces this field each time. The click listener reads it
		 * at click time, so it enters the lounge currently shown.
		 */
		private Lounge lounge;

		LoungeViewHolder( final View view )
		{
			super( view );

			this.nameView = view.findViewById( R.id.nameTextView );
			this.occupantsView = view.findViewById( R.id.occupantsTextView );
			this.enterButton = view.findViewById( R.id.enterButton );

			this.enterButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( final View view )
				{
					mainState.gameManager.getState().enterLounge( lounge );
				}
			} );
		}

		private void bind( final Lounge lounge )
		{
			this.lounge = lounge;

			this.nameView.setText( lounge.name );
			// Appending an empty string turns the count into text. setText with an int would be
			// read as a resource id.
			this.occupantsView.setText( lounge.getOccupantsCount() + "" );
			// The enter button is enabled only when the lounge accepts the current player.
			this.enterButton.setEnabled( lounge.canJoin( mainState.getPlayer() ) );
		}
	}
}
