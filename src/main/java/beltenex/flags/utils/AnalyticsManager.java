/*
 * Sends single event hits to the app's analytics tracker for scoreboard views, game retries, game
 * reviews and social button taps. Each method uses a fixed category and action and labels the
 * event with the given screen name.
 */
package beltenex.flags.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import beltenex.flags.application.WCApp;

public class AnalyticsManager {

    public static void logShowScores(String screenName) {
        // The tracker is fetched from WCApp on every call, not cached here.
        Tracker t = WCApp.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("SCOREBOARD").setAction("show_scores").setLabel(screenName).build());
    }

    public static void logRetryGame(String screenName) {
        Tracker t = WCApp.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("GAME").setAction("retry_game").setLabel(screenName).build());
    }

    public static void logReviewGame(String screenName) {
        Tracker t = WCApp.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("GAME").setAction("review_game").setLabel(screenName).build());
    }

    public static void logTapSocialButton(String screenName) {
        Tracker t = WCApp.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("MAIN_MENU").setAction("tap_social_buttons").setLabel(screenName).build());
    }

}
