/*
 * Robolectric tests drive the main menu, the country list and the statistics screen, and check
 * what they store, track and start. All tests share the application object, so the before-hook
 * points the score service URL at a local port with no listener. The after-hook removes that URL,
 * forgets products marked owned, resets the static premium flag through reflection and closes the
 * app database, so one test's state does not reach the next. Helpers open the menu with billing
 * already initialised, simulate an app restart, click a view and return the intent it started, and
 * find the banner ad.
 */
package beltenex.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import beltenex.flags.activity.CountryListActivity;
import beltenex.flags.activity.MainMenuActivity;
import beltenex.flags.activity.NewChallengeGameActivity;
import beltenex.flags.activity.NewClassicGameActivity;
import beltenex.flags.activity.ScoreboardActivity;
import beltenex.flags.application.WCApp;
import beltenex.flags.utils.AdManager;

/** The main menu and its screens: J8 country list, J9 statistics, J10-J13 menu, premium, games, ads. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Opening port 0 lets the system pick a free port, and the socket is closed before the URL is
     * used. The leaderboard request on the statistics screen then meets a closed port and fails
     * locally.
     */
    @Before
    public void pointScoresAtThisMachine() throws Exception {
        // The statistics screen fetches the global leaderboard: nothing listens on this port.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("wc.service.url", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
    }

    @After
    public void tearDown() throws Exception {
        // The property is global to the JVM, so removing it keeps the closed port from leaking
        // into other test classes.
        System.clearProperty("wc.service.url");
        // Owned products live in a static set in BillingProcessor, so a purchase marked in one
        // test would otherwise still count as owned in the next.
        BillingProcessor.clearPurchasesForTest();
        // The static isPremium never turns false and outlives the test in the shared sandbox.
        staticField(WCApp.class, "isPremium").set(null, false);
        WCApp.getAppDatabase().close();
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, and setAccessible lets get
     * and set reach private members. Callers pass null as the instance because every field read
     * this way is static.
     */
    private static Field staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static MainMenuActivity openMenu() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        // The BillingProcessor constructor posts onBillingInitialized to the main looper. Idling
        // runs that callback, so the premium check has already happened before the caller looks at
        // the menu.
        shadowOf(Looper.getMainLooper()).idle(); // billing initialises
        return menu;
    }

    /** The app starts again on the stored settings. */
    private static void nextStart() {
        // The database is closed before onCreate runs again, so the restarted app opens it afresh
        // and reads the settings that were saved.
        WCApp.getAppDatabase().close();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest intent not yet consumed, so each tap reads its
        // own intent. It returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View banner(Activity activity) {
        View ad = ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0);
        // Gives null when the container has no first child or that child is not an AdView. The
        // premium case relies on this to show that no banner was added.
        return ad instanceof AdView ? ad : null;
    }

    @Test
    public void soundIsSavedAndEachButtonOpensItsPage() {
        MainMenuActivity menu = openMenu();
        CheckBox sound = menu.findViewById(R.id.main_menu_sound_btn);
        // Sound starts off, and one click turns it on. The box is still checked after a simulated
        // restart, which shows the value was stored and not just held in memory.
        assertFalse(sound.isChecked());
        sound.performClick();
        nextStart();
        sound = openMenu().findViewById(R.id.main_menu_sound_btn);
        assertTrue(sound.isChecked());
        sound.performClick();
        nextStart();
        assertFalse(WCApp.shouldPlaySound());

        // The three arrays line up by index: a button, the label on the last tracked hit, and the
        // data URI of the intent it starts. The share button's intent carries no data, hence the
        // null.
        String[] labels = {"FACEBOOK", "TWITTER", "GOOGLE_PLUS", "SHARE"};
        String[] pages = {"https://www.facebook.com/beltenex.flags", "https://twitter.com/beltenex_flags",
                "https://plus.google.com/+BeltenexFlags", null};
        int[] ids = {R.id.main_menu_facebook_btn, R.id.main_menu_twitter_btn, R.id.main_menu_google_btn, R.id.main_menu_share_btn};
        Intent opened = null;
        for (int i = 0; i < ids.length; i++) {
            opened = tap(menu, ids[i]);
            List<Map<String, String>> hits = WCApp.getTracker().getSentHits();
            // Only the newest hit is checked, so each click must have sent its own event after the
            // earlier ones.
            Map<String, String> hit = hits.get(hits.size() - 1);
            assertEquals("MAIN_MENU " + labels[i], hit.get("category") + " " + hit.get("label"));
            assertEquals(pages[i], opened.getDataString());
        }
        // After the loop, opened is the share button's intent: a chooser whose EXTRA_INTENT wraps
        // a send intent carrying the store details URI for this package.
        Intent send = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://details?id=beltenex.flags", send.getStringExtra(Intent.EXTRA_TEXT));

        // These taps use menu, the activity opened first. The later openMenu calls only served to
        // read the checkbox. The about button leads to ScoreboardActivity.
        int[] buttons = {R.id.main_menu_classic_mode_btn, R.id.main_menu_challenge_mode_btn,
                R.id.main_menu_country_list_btn, R.id.main_menu_about_btn};
        Class<?>[] screens = {NewClassicGameActivity.class, NewChallengeGameActivity.class,
                CountryListActivity.class, ScoreboardActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), tap(menu, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void premiumUnlocksOnlyWhenOwned() throws Exception {
        MainMenuActivity menu = openMenu();
        View upgrade = menu.findViewById(R.id.main_menu_upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertEquals(View.VISIBLE, banner(menu).getVisibility());
        // A purchase never completes in these tests, so after idling the looper, premium access
        // stays off and the upgrade button stays visible.
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WCApp.hasPremiumAccess());
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        // The product is marked owned before a new menu is opened. Its billing initialisation then
        // finds the product, grants premium, and hides both the upgrade button and the banner.
        BillingProcessor.setPurchasedForTest("sku.com.beltenex.flags.premium");
        menu = openMenu();
        assertTrue(WCApp.hasPremiumAccess());
        assertEquals(View.GONE, menu.findViewById(R.id.main_menu_upgrade).getVisibility());
        assertEquals(View.GONE, banner(menu).getVisibility());

        // Then screens get no banner and leave the interstitial count alone.
        Field counter = staticField(AdManager.class, "interstitialAdCounter");
        // The counter is read before and after a screen opens. With premium, the value must not
        // move and no AdView may be added.
        int before = counter.getInt(null);
        assertNull(banner(Robolectric.setupActivity(CountryListActivity.class)));
        assertEquals(before, counter.getInt(null));
    }

    @Test
    public void playGamesBoardsOpenAndFailedConnectionShowsDialog() {
        MainMenuActivity menu = openMenu();
        menu.findViewById(R.id.main_menu_scoreboard_btn).performClick();
        // The leaderboard and achievements boards are started for a result, so they are read from
        // the for-result queue.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
        menu.findViewById(R.id.main_menu_achievement_btn).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(menu).getNextStartedActivityForResult().intent.getAction());

        // A failure with no resolution has nothing to start, so the menu shows a dialog instead.
        menu.onConnectionFailed(new ConnectionResult(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With a resolution, it is started under the sign-in request code.
        PendingIntent fix = PendingIntent.getActivity(menu, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        menu.onConnectionFailed(new ConnectionResult(4, fix));
        // getLastIntentSenderRequest records the menu's startIntentSenderForResult call, so its
        // request code shows which code the resolution was started under.
        assertEquals(9001, shadowOf(menu).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void eachScreenHasBannerAndInterstitialComesEvery14thScreen() throws Exception {
        Field counter = staticField(AdManager.class, "interstitialAdCounter");
        counter.setInt(null, 7); // as at app start
        Class<?>[] screens = {MainMenuActivity.class, CountryListActivity.class, ScoreboardActivity.class,
                NewClassicGameActivity.class, NewChallengeGameActivity.class};
        // Each screen's creation adds one to the counter. With a start value of 7, i=0 gives 8 and
        // i=6 gives 14, and i=7 and i=8 stay at 14. Nine iterations over five classes open the
        // main menu and the country list twice.
        for (int i = 0; i < 9; i++) {
            // The cast is unchecked because the array is typed Class<?>[].
            Activity screen = Robolectric.setupActivity((Class<? extends Activity>) screens[i % screens.length]);
            assertEquals(View.VISIBLE, banner(screen).getVisibility());
            // At 14 a loaded interstitial would show and restart the count; the stand-in's
            // never loads, so it is requested again and the count stays.
            assertEquals(Math.min(8 + i, 14), counter.getInt(null));
        }
    }

    /** Runs the main looper until the background search has filled the list. */
    private static void awaitRows(ListView list, int rows) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about five seconds in all, idling the looper so results
        // posted by the search are delivered. The final assert reports the real count if it never
        // matched.
        for (int i = 0; i < 250 && list.getAdapter().getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countryListSearchesClearsAndOpensWikipedia() throws Exception {
        CountryListActivity activity = Robolectric.setupActivity(CountryListActivity.class);
        ListView list = activity.findViewById(R.id.country_list);
        EditText search = activity.findViewById(R.id.country_list_search_box);
        // With no query, all 195 countries are listed.
        awaitRows(list, 195);

        // split("") yields one string per character, so each append fires the text watcher once,
        // as typing would. Only the result for the final query is awaited.
        for (String c : "ivory".split("")) {
            search.append(c);
        }
        awaitRows(list, 1);
        // A null convertView makes the adapter inflate a fresh row for position 0, whose cells are
        // then read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ivory Coast", text(row, R.id.i_country_name));
        assertTrue(text(row, R.id.i_capital_name).endsWith(" Yamoussoukro"));
        assertTrue(text(row, R.id.i_languages).endsWith(" French"));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.c_logo)).getDrawable()).getBitmap());

        // The DB names it "Ivory Coast": a quote in the search is bound, not part of the SQL.
        search.setText("Côte d'Ivoire");
        // Zero rows, with no error, shows the query with the apostrophe ran as ordinary text.
        awaitRows(list, 0);
        // The delete button clears the query, which brings back the full list.
        activity.findViewById(R.id.country_list_search_delete).performClick();
        awaitRows(list, 195);

        search.setText("Ivory");
        awaitRows(list, 1);
        // row is the view built earlier for position 0. The click passes position 0 to the
        // listener, which asks for confirmation in a dialog.
        list.performItemClick(row, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining dismisses the dialog and starts no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The country name is appended to the page path as it is, space included.
        assertEquals("http://en.wikipedia.org/wiki/Ivory Coast", page.getDataString());
    }

    @Test
    public void statisticsShowStoredTotalsVersionAndMail() {
        // As a classic round and a challenge round store them.
        WCApp.getPersistanceManager().updateUserClassicModeStats(3725, 6, 2);
        WCApp.getPersistanceManager().updateUserChallengeModeStats(45, 1, 3);

        ScoreboardActivity activity = Robolectric.setupActivity(ScoreboardActivity.class);
        int[] ids = {R.id.game_stats_total_time_played, R.id.game_stats_total_time_played_challenge,
                R.id.game_stats_total_time_played_classic, R.id.game_stats_total_correct,
                R.id.game_stats_total_incorrect_challenge, R.id.game_stats_total_accuracy,
                R.id.game_stats_total_accuracy_challenge, R.id.game_stats_total_accuracy_classic, R.id.dialog_about_version};
        String[] shown = {"1:02:50", "0:00:45", "1:02:05", "7", "3", "50%", "25%", "75%", "Version 3.1.7"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(activity.getWindow().getDecorView(), ids[i]));
        }

        // The email button opens a chooser that wraps a send intent addressed to the support
        // address.
        activity.findViewById(R.id.dialog_about_email).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@quizapps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
