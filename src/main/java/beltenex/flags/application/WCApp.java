/*
 * Application subclass that builds shared objects once when the process starts and hands them out
 * through static getters, which return null until onCreate has run. onCreate sets up the
 * preference store and account manager, caches the sound setting, starts crash reporting, picks
 * the data language and opens the country database. The language code in userLocale is read by the
 * database queries as the name of the language table they join, and getLocale only yields codes
 * listed in the country_list_codes array or "en". The premium flag lives only in memory.
 */
package beltenex.flags.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import beltenex.flags.R;
import beltenex.flags.database.AppDatabaseHelper;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.UserAccountManager;

public class WCApp extends Application {

    public static final String IAP_HAS_PREMIUM_ACCESS = "iap_has_premium_access";
    private static Tracker analyticsTracker;

    private static Context instance;
    private static AppDatabaseHelper mDbHelper;
    private static PersistanceManager persistanceManager;
    private static UserAccountManager userAccountManager;

    /**
     * Cached copy of the saved sound setting, so shouldPlaySound needs no storage read.
     */
    private static boolean shouldPlaySound;

    // store if the user has premium access
    private static boolean isPremium;

    // store the locale (language) used to pick the country data
    public static String userLocale = "en";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getTracker have a context for the rest of the process.
        instance = this;

        persistanceManager = new PersistanceManager(getApplicationContext());
        // Takes the persistence manager built on the line above, so these two steps must stay in
        // this order.
        userAccountManager = new UserAccountManager(getPersistanceManager(),
                getApplicationContext());

        shouldPlaySound = persistanceManager.shouldPlaySounds();
        Crashlytics.start(this);

        // Later database queries read this field to choose the language table.
        userLocale = getLocale();

        // init the database helper we will use to access db
        mDbHelper = new AppDatabaseHelper(this);
        // open() copies the bundled database into place when needed and opens it; failures go
        // through ExpectionHelper.throwException.
        mDbHelper.open();
    }

    /**
     * Returns the device language only when the country_list_codes array contains it, otherwise
     * "en"; for example a device set to "fr" gets "fr" only if the array holds "fr".
     */
    private String getLocale() {
        final String DEF_LOCALE = "en";

        // let's get the default locale language
        String defaultLocaleLang = Locale.getDefault().getLanguage();

        String[] LOCALES = getResources().getStringArray(R.array.country_list_codes);

        String selectedLocale = DEF_LOCALE;

        for (String s : LOCALES) {
            if (s.equals(defaultLocaleLang)) {
                selectedLocale = s;
                break;
            }
        }

        return selectedLocale;
    }

    public static boolean isAndroidPlatform() {
        return true;
    }

    public static AppDatabaseHelper getAppDatabase() {
        return mDbHelper;
    }

    public static PersistanceManager getPersistanceManager() {
        return persistanceManager;
    }

    public static UserAccountManager getUserAccountManager() {
        return userAccountManager;
    }

    public static boolean shouldPlaySound() {
        return shouldPlaySound;
    }

    public static void setPlaySound(boolean playSound) {
        shouldPlaySound = playSound;
        // Updates both the cached value the getter returns and the stored setting, so the choice
        // survives a restart.
        getPersistanceManager().setShouldPlaySounds(playSound);
    }

    public static void setUserLocale(String locale) {
        userLocale = locale;
        // Saved as well, and picked up by the next database query, since those build their SQL
        // from this field.
        persistanceManager.addValue(PersistanceManager.KEY_USER_LOCALE, locale);
    }

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed from the device language, so after a configuration change any value set
        // through setUserLocale is replaced.
        userLocale = getLocale();
    }

    /**
     * Synchronized so concurrent first calls build a single tracker; it relies on onCreate having
     * set instance.
     */
    synchronized public static Tracker getTracker() {
        if (analyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);
            analyticsTracker = analytics.newTracker(R.xml.global_tracker);
        }

        return analyticsTracker;
    }

    public static void setHasPremiumAccess(boolean hasPremiumAccess) {
        // we will mark user as premium only until the app restart
        if (!isPremium) {
            // Once true, later calls cannot clear it: true followed by false leaves it true.
            isPremium = hasPremiumAccess;
        }
    }

    public static boolean hasPremiumAccess() {
        return isPremium;
    }

}
