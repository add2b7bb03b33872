package beltenex.flags.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import java.util.Locale;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.utils.AdManager;
import beltenex.flags.utils.PersistanceManager;

/**
 * A parent activity for the app's screens
 * Manages ads, locale and the rating dialog
 */
public class ParentActivity extends AppCompatActivity {

    public static final int RC_SIGN_IN = 9001;

    public static final int RC_UNUSED = 5001;
    public final static int RC_RESOLVE = 5000;

    // define game mode and level keys
    public static final String GAME_LEVEL = "game_level";
    public static final String GAME_MODE = "game_mode";

    private int gamesPlayed;

    protected AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses opt in by calling this. Until then adManager is null, so the lifecycle methods
     * below check it before forwarding.
     */
    protected void initAdManager(boolean showInterstitlaIfNeeded){
        // build an ad request
        adManager = new AdManager(this, R.id.ad_container, showInterstitlaIfNeeded);
    }



    /**
     * Load games played count
     */
    protected void loadGamesPlayedCount(){
        gamesPlayed = WCApp.getPersistanceManager().getValue(PersistanceManager.KEY_GAMES_PLAYED_COUNT);
        // Check for how long user hasn't played
        // if it was more than a day then reset games played count
        long lastPlayed = WCApp.getPersistanceManager().getLong(PersistanceManager.KEY_LAST_PLAYED);
        // One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int.
        final int timeDistance = 24*60*60*1000; // 1 day
        // More than a day since the last game restarts the count from zero. A smaller gap keeps
        // the stored count.
        if (System.currentTimeMillis() - lastPlayed > timeDistance) gamesPlayed = 0;
    }

    /**
     * Save games played count
     */
    protected void saveGamesPlayedCount(){
        WCApp.getPersistanceManager().addValue(PersistanceManager.KEY_GAMES_PLAYED_COUNT, this.gamesPlayed);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Ads are paused and destroyed before the super call and resumed after it.
        if (adManager != null) adManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) adManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) adManager.onResume();
    }

    public void updateLocale(){
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Replaces the locale of the current configuration with the app's chosen language. This
        // affects resources loaded after this call.
        conf.locale = new Locale(WCApp.userLocale);
        res.updateConfiguration(conf, dm);
    }

    /**
     * Display a dialog to ask user to rate the app
     */
    private void displayRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap, so the user must answer yes or
        // no.
        builder.setMessage(R.string.main_menu_rating_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.global_yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=beltenex.flags"));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // No store app on this device: the dialog just closes.
                        }
                    }
                })
                .setNegativeButton(R.string.global_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Check if user should see rating dialog if he played few times
     * @return true if it was displayed
     */
    protected boolean checkToDisplayRatingDialog(){
        boolean shouldDisplay = false;
        // The count climbs from 0 to 5 across calls. At exactly 5 the dialog is scheduled and the
        // count moves to 6, so it appears once and later calls do nothing.
        int count = WCApp.getPersistanceManager().getDisplayCount();

        if (count == 5){
            // delay the dialog for 1.5 sec
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen that was left or rotated away meanwhile has no window to show it on.
                    if (!isFinishing() && !isChangingConfigurations())
                        displayRatingDialog();
                }
            }, 1500);
            count ++ ;
            WCApp.getPersistanceManager().setDisplayCount(count);
            shouldDisplay = true;
        } else if (count < 5){ // Make sure you only increment to 5
            count++;
            WCApp.getPersistanceManager().setDisplayCount(count);
        }

        return shouldDisplay;
    }
}
