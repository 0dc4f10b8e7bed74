/*
 * Runs the login screen. It builds styled messages and fills in saved credentials, then logs in at
 * once if auto-login is set, or else fetches a leader board in the background. login normalizes
 * the user name, checks both fields, shows a wait message and passes a LoginResultCallback to the
 * session. On success the callback saves or clears credentials according to the checkbox, sets the
 * player and stores the profile id. On failure it shows the message keyed by the error code.
 * setupText must run before buildMessages, because the messages use messageBuilder and signUpLink,
 * which setupText assigns.
 */
package com.quavevan.app.main;

import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.model.PlayerProfile;
import com.quavevan.app.model.json.JsonArrays;
import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.view.custom.LeaderBoardView;
import com.quavevan.app.view.custom.SpanHelper;
import com.quavevan.app.main.CredentialStore.Credentials;
import app.socket.ResultCallback;
import app.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity
{
	private EditText usernameField;

	private EditText passwordField;

	private CheckBox rememberMeBox;

	/**
	 * Holds styled text under the keys required, wait, incorrect and register. onError looks up
	 * the server's error code in this map.
	 */
	private Map<String, CharSequence> messages;

	private SpanHelper.SpanFactory messageBuilder;

	private CharSequence signUpLink;

	private TextView messageText;

	private CredentialStore credentialStore;

	private Map<String, CharSequence> buildMessages()
	{
		final Map<String, CharSequence> map = new HashMap<>();

		map.put( "required", SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createPlainText( "Please Enter Your\n" ),
			this.messageBuilder.createGreenText( "User Name" ),
			this.messageBuilder.createPlainText( " and " ),
			this.messageBuilder.createGreenText( "Password" ),
			this.messageBuilder.createPlainText( "." )
		} ) );

		map.put( "wait", SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createPlainText( "Connecting to the Game Server...\n" ),
			this.messageBuilder.createRedText( "Please Wait" ),
			this.messageBuilder.createPlainText( "..." )
		} ) );

		map.put( "incorrect", SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createPlainText( "Your Login Information\nIS " ),
			this.messageBuilder.createRedText( "INCORRECT" ),
			this.messageBuilder.createPlainText( ".\nPlease Try Again." )
		} ) );

		// The register message ends with the same sign-up link used in the welcome text.
		map.put( "register", SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createPlainText( "That " ),
			this.messageBuilder.createGreenText( "User Name" ),
			this.messageBuilder.createPlainText( " IS NOT " ),
			this.messageBuilder.createGreenText( "Registered" ),
			this.messageBuilder.createPlainText( ".\n" )
		} )
			.append( this.signUpLink )
		);

		return map;
	}

	private void fillSavedCredentials()
	{
		final Credentials saved = this.credentialStore.getCredentials();

		this.usernameField.setText( saved.userName );
		this.passwordField.setText( saved.password );

		// The box is checked only when a saved user name exists. A saved name of length 0 leaves
		// it unchecked.
		this.rememberMeBox.setChecked( saved.userName.length() > 0 );
	}

	private void fetchTopPlayers()
	{
		final TopPlayersFetchTask task = new TopPlayersFetchTask();

		// Minutes since the epoch, so the cached list is refreshed once a minute
		final long minutes = Calendar.getInstance().getTimeInMillis() / 1000 / 60;

		// The query value changes each minute. For example, 90,000 ms gives v=1.
		// The site address can be replaced with the "quavevan.site" system property.
		final String source = System.getProperty( "quavevan.site", "http://game-site.example" ) + "/game/php/top-players.php?v=" + minutes;

		task.execute( source );
	}

	private void setupText()
	{
		this.messageBuilder = SpanHelper.getSpanFactory( getResources() );

		// LinkMovementMethod is what makes the clickable span in signUpLink respond to taps.
		this.messageText.setMovementMethod( new LinkMovementMethod() );

		this.signUpLink = SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createClickableText( "Click Here", new SpanHelper.ClickableLinkSpan.ClickListener()
			{
				@Override
				public void onSpanClicked()
				{
					mainState.navigator.openRegister();
				}
			} ),
			this.messageBuilder.createPlainText( " to " ),
			this.messageBuilder.createGreenText( "Sign Up" ),
			this.messageBuilder.createPlainText( "." )
		} );

		this.messageText.setText( SpanHelper.concatSpans( new SpannableString[] {
			this.messageBuilder.createGreenText( "PLAY NOW" ),
			this.messageBuilder.createPlainText( " Against " ),
			this.messageBuilder.createGreenText( "REAL" ),
			this.messageBuilder.createPlainText( " Players!\n" )
		} )
			.append( this.signUpLink )
		);
	}

	private void showLeaderBoard( final String json )
	{
		final JsonArrays.JsonArrayWrapper arrayWrapper = JsonArrays.JsonArrayWrapper.parse( json );

		// A response that does not parse leaves both boards unfilled.
		if( arrayWrapper == null )
		{
			return;
		}

		// Expects two objects. leaderBoard2 exists only in some layouts, so the second board is
		// optional, and it stays empty when the list has only one object.
		final JsonObjects.JsonObjectWrapper leaders1 = arrayWrapper.getObject( 0 );
		final JsonObjects.JsonObjectWrapper leaders2 = arrayWrapper.getObject( 1 );

		new LeaderBoardView( findViewById( R.id.leaderBoard1 ), leaders1 );

		final View leadersView2 = findViewById( R.id.leaderBoard2 );

		if( leadersView2 != null && leaders2 != null )
		{
			new LeaderBoardView( leadersView2, leaders2 );
		}
	}

	@Override
	void onCleanup()
	{
		LogUtil.debug( "LoginActivity.destroyed" );
	}

	@Override
	int getLayoutId()
	{
		final float width = this.screenInfo.widthDp;

		// Wider thresholds are checked first. For example, 700 dp is below 850 but at least 620,
		// so it gets activity_login_620.
		return width >= 850
			? R.layout.activity_login_850
			: width >= 620
				? R.layout.activity_login_620
				: R.layout.activity_login_small
		;
	}

	@Override
	void onLoaded()
	{
		// Clears any earlier player state before the screen is set up.
		this.mainState.reset();

		this.credentialStore = CredentialStore.getInstanceForLogin( this );

		this.messageText = findViewById( R.id.loginMessageText );

		this.usernameField = findViewById( R.id.usernameText );
		this.passwordField = findViewById( R.id.passwordText );

		this.rememberMeBox = findViewById( R.id.rememberMeCheckBox );

		this.setupText();
		this.messages = this.buildMessages();

		this.fillSavedCredentials();

		// Auto-login submits the credentials just filled in through login(null) and skips the
		// leader board fetch.
		if( this.credentialStore.isAutoLogin() )
		{
			this.login( null );
		}

		else
		{
			this.fetchTopPlayers();
		}
	}

	@Override
	void onQuitRequested()
	{
	}

	public void playAgainstComputer( final View view )
	{
		this.mainState.navigator.openStandAlone();
	}

	public void forgotPassword( final View view )
	{
		this.mainState.navigator.openPasswordReset();
	}

	public void register( final View view )
	{
		this.mainState.navigator.openRegister();
	}

	public void login( final View view )
	{
		// Removes spaces, lower-cases the name and cuts it to 12 characters. For example, "Big
		// Domino King" becomes "bigdominoking" (13 characters) and then "bigdominokin".
		String userName = this.usernameField.getText().toString().replace( " ", "" ).toLowerCase();

		if( userName.length() > 12 )
		{
			userName = userName.substring( 0, 12 );
		}

		final String password = this.passwordField.getText().toString();

		// The check runs after spaces are stripped, so a name made only of spaces counts as empty.
		if( userName.length() == 0 || password.length() == 0 )
		{
			this.messageText.setText( this.messages.get( "required" ) );
			return;
		}

		this.messageText.setText( this.messages.get( "wait" ) );

		// The callback keeps the normalized name, so saved credentials hold that form rather than
		// what was typed.
		mainState.session.login(
			userName,
			password,
			new LoginResultCallback( userName, password )
		);
	}

	private class LoginResultCallback implements ResultCallback
	{
		private final String username;

		private final String password;

		LoginResultCallback( final String username, final String password )
		{
			this.username = username;
			this.password = password;
		}

		@Override
		public void onSuccess( final Object result )
		{
			LogUtil.debug( "Result: " + result );

			// The checkbox is read when the result arrives, not when login was pressed.
			if( rememberMeBox.isChecked() )
			{
				credentialStore.saveCredentials( this.username, this.password );
			}

			else
			{
				credentialStore.clearCredentials();
			}

			final PlayerProfile profile = new PlayerProfile(
				new JsonObjects.JsonObjectWrapper( result )
			);

			// setPlayer gets the previously stored id before saveLuId overwrites it with this
			// profile's id.
			mainState.setPlayer( profile, credentialStore.getLuId() );

			credentialStore.saveLuId( profile.id );
		}

		@Override
		public void onError( final JsonObjects.JsonObjectWrapper error )
		{
			LogUtil.debug( "login.onError: " + error.json );

			// The error text is set on the UI thread. onSuccess changes no views.
			LoginActivity.this.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					messageText.setText( messages.get( error.getString( "code" ) ) );
				}
			} );
		}
	}

	private class TopPlayersFetchTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground( final String... params )
		{
			final String address = params[ 0 ];

			String data = null;

			try
			{
				final URL url = new URL( address );

				final URLConnection connection = url.openConnection();

				// Connect and read each give up after 5000 ms, which ends in the catch below.
				connection.setConnectTimeout( 5000 );
				connection.setReadTimeout( 5000 );

				try( final BufferedReader reader = new BufferedReader(
					new InputStreamReader(
						connection.getInputStream()
					)
				) )
				{
					// Only the first line of the response is read, so the whole JSON array must
					// fit on one line.
					data = reader.readLine();
				}
			}

			catch( Exception e )
			{
				// On any failure data stays null, and onPostExecute still runs with that null.
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute( String json )
		{
			// AsyncTask runs onPostExecute on the UI thread, so the leader board views can be
			// changed here.
			showLeaderBoard( json );
		}
	}
}
