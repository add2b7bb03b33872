/*
 * Main menu that routes button taps to the other screens and manages two services for as long as
 * the menu lives. A BillingProcessor reports through the IBillingHandler callbacks; on
 * initialization, purchase or restore, processIAPInfo checks whether the premium product is owned
 * and shows or hides the upgrade button and the banner ad. A GoogleApiClient for the games API
 * connects in onStart and disconnects in onStop, and it backs the leaderboard and achievements
 * screens. A failed connection goes through resolution, and the sign-in result is handled in
 * onActivityResult.
 */
package beltenex.flags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.utils.AnalyticsManager;
import beltenex.flags.utils.GooglePlayGameServiceUtils;
import beltenex.flags.utils.MyLog;
import beltenex.flags.utils.SharingUtils;
import beltenex.flags.utils.SoundUtils;

public class MainMenuActivity extends ParentActivity implements BillingProcessor.IBillingHandler,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = MainMenuActivity.class.getName();

	private Context context;	

	private BillingProcessor billingProcessor;
	private boolean readyToPurchase = false;
	private GoogleApiClient mGoogleApiClient;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_main_menu);

		context = this;		
		initAdManager(true);

		CheckBox soundBtn = (CheckBox) findViewById(R.id.main_menu_sound_btn);
		// The checkbox mirrors the stored sound setting; OnOptionBtnClicked toggles that setting.
		soundBtn.setChecked(WCApp.shouldPlaySound());

		// Create Billing Processor
		billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", this);

		// Create an instance of GoogleAPIClient.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The client is disconnected only if it is connected.
		if (mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle)
	{
	}

	@Override
	public void onConnectionSuspended(int i)
	{
		// A suspended connection is reopened right away.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{
		// Without a resolution, the platform error dialog is shown. With one, resolution uses
		// request code RC_SIGN_IN, and onActivityResult reconnects when that code returns
		// RESULT_OK.
		if (!connectionResult.hasResolution())
		{
			GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
		}
		else
		{
			GooglePlayGameServiceUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
					RC_SIGN_IN, "Problem 123");
		}
	}

	public void OnMainMenuBtnClicked(View v)
	{
		if (v.getId() == R.id.main_menu_classic_mode_btn)
		{
			Intent i = new Intent(context, NewClassicGameActivity.class);
			startActivity(i);
		}
		else if (v.getId() == R.id.main_menu_challenge_mode_btn)
		{
			Intent i = new Intent(context, NewChallengeGameActivity.class);
			startActivity(i);
		}
		else if (v.getId() == R.id.main_menu_scoreboard_btn)
		{
			showLeaderboard();
		}
		else if (v.getId() == R.id.main_menu_achievement_btn)
		{
			showAchievementsBoard();
		}
		else if (v.getId() == R.id.main_menu_country_list_btn)
		{
			Intent i = new Intent(context, CountryListActivity.class);
			startActivity(i);
		}
		else if (v.getId() == R.id.main_menu_about_btn)
		{
			// The about button opens ScoreboardActivity.
			Intent i = new Intent(context, ScoreboardActivity.class);
			startActivity(i);
		}
		else if (v.getId() == R.id.main_menu_upgrade)
		{
			purchasePremiumVersion();
		}

		// The click sound plays after every tap, including ids that match no branch.
		SoundUtils.playGenericSound(this);
	}

	public void OnOptionBtnClicked(View v)
	{
		if (v.getId() == R.id.main_menu_sound_btn)
		{
			// The sound flag flips; the click sound plays only when sound is switched on, after
			// the new value is stored.
			if (WCApp.shouldPlaySound())
				WCApp.setPlaySound(false);
			else
			{
				WCApp.setPlaySound(true);
				SoundUtils.playGenericSound(this);
			}
		}
		else if (v.getId() == R.id.main_menu_facebook_btn)
		{
			AnalyticsManager.logTapSocialButton("FACEBOOK");
			SharingUtils.openFacebookPage(this);
		}
		else if (v.getId() == R.id.main_menu_twitter_btn)
		{
			AnalyticsManager.logTapSocialButton("TWITTER");
			SharingUtils.openTwitterPage(this);
		}
		else if (v.getId() == R.id.main_menu_google_btn)
		{
			AnalyticsManager.logTapSocialButton("GOOGLE_PLUS");
			SharingUtils.openGooglePage(this);
		}
		else if (v.getId() == R.id.main_menu_share_btn)
		{
			AnalyticsManager.logTapSocialButton("SHARE");
			SharingUtils.shareApp(this);
		}
	}

	public void purchasePremiumVersion()
	{
		// This product id must match the one checked in processIAPInfo.
		billingProcessor.purchase(this, "sku.com.beltenex.flags.premium");
	}

	@Override
	public void onDestroy()
	{
		// The billing processor is released before super.onDestroy; the null check covers a
		// processor that was never created.
		if (billingProcessor != null)
		{
			billingProcessor.release();
		}
		super.onDestroy();
	}

	private void processIAPInfo()
	{
		boolean isPurchased = billingProcessor.isPurchased("sku.com.beltenex.flags.premium");

		// The premium flag is written on every check, whether true or false.
		WCApp.setHasPremiumAccess(isPurchased);
		if (!isPurchased)
			findViewById(R.id.main_menu_upgrade).setVisibility(View.VISIBLE);
		else
		{
			findViewById(R.id.main_menu_upgrade).setVisibility(View.GONE);
			// adManager comes from ParentActivity, which set it up in initAdManager.
			adManager.hideBannerAd();
		}
	}

	private void showLeaderboard()
	{
		if (mGoogleApiClient.isConnected())
		{
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
					getString(R.string.leaderboard_best_single_score)), RC_UNUSED);
		}
		else
		{
			// When not connected, the tap only starts a connection; onConnected does nothing, so
			// the user must tap again once connected.
			mGoogleApiClient.connect();
		}
	}

	private void showAchievementsBoard()
	{
		if (mGoogleApiClient.isConnected())
		{
			// RC_UNUSED marks a result that onActivityResult does no more with than pass to super.
			startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
		}
		else
		{
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details)
	{
		MyLog.D("XXX", "onProductPurchased");
		processIAPInfo();
	}

	@Override
	public void onPurchaseHistoryRestored()
	{
		MyLog.D("XXX", "onPurchaseHistoryRestored");
		processIAPInfo();
	}

	@Override
	public void onBillingError(int errorCode, Throwable error)
	{
		MyLog.D("XXX", "onBillingError");
	}

	@Override
	public void onBillingInitialized()
	{
		MyLog.D("XXX", "onBillingInitialized");
		readyToPurchase = true;
		processIAPInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing processor sees the result first. super and the RC_SIGN_IN handling run
		// only when it does not consume it.
		if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == RC_SIGN_IN)
			{
				if (resultCode == RESULT_OK)
				{
					mGoogleApiClient.connect();
				}
				else
				{
					Log.d("XXX", "Sign in other error");
				}
			}
		}
	}
}
