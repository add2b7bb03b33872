/*
 * Robolectric tests that play classic rounds through NewClassicGameActivity and
 * ClassicModeActivity, and check both what is shown and what PersistanceManager stores. Each round
 * starts from an intent carrying game_mode and game_level. The helpers answer by matching the
 * question text to the country behind each answer view's tag, then move the looper's clock on so
 * the answer animations and the summary finish. Scores stored by one round are read by later
 * rounds and setup screens in the same test, so the record and badge checks depend on the order of
 * play.
 */
package beltenex.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static beltenex.flags.utils.PersistanceManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import beltenex.flags.activity.ClassicModeActivity;
import beltenex.flags.activity.NewClassicGameActivity;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.PersistanceManager;

/** J2 (classic setup) and J3 (classic round), played through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassicModeTest {

    private static final int EASY = Game.GAME_LEVEL_EASY;
    /**
     * The six answer views, in the order used to find right and wrong answers.
     */
    private static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3,
            R.id.answer_4, R.id.answer_5, R.id.answer_6};
    private final PersistanceManager prefs = WCApp.getPersistanceManager();

    @After
    public void closeDatabase() {
        WCApp.getAppDatabase().close();
    }

    @Test
    public void setupRestoresLevelShowsBadgesAndStartsEachMode() {
        // Seeds a saved default level and two medium scores: 100 should show the completed badge,
        // 85 the other badge, and an unsaved mode no badge at all.
        prefs.addValue(KEY_DEFAULT_CLASSIC_GAME_LEVEL, Game.GAME_LEVEL_MEDIUM);
        prefs.addValue(KEY_FLAG_TO_COUNTRY_MEDIUM, 100);
        prefs.addValue(KEY_CAPITAL_TO_FLAG_MEDIUM, 85);
        ActivityController<NewClassicGameActivity> screen = Robolectric.buildActivity(NewClassicGameActivity.class);
        NewClassicGameActivity setup = screen.setup().get();
        assertTrue(((CheckBox) setup.findViewById(R.id.new_game_difficulty_medium)).isChecked());
        assertBadge(setup, R.id.flag_to_country_badge, "100%", R.drawable.badge_completed);
        assertBadge(setup, R.id.capital_to_flag_badge, "85%", R.drawable.badge_n);
        assertEquals(View.GONE, setup.findViewById(R.id.country_to_flag_badge).getVisibility());

        // Easy has no stored scores yet, so switching to it hides the medium badges.
        setup.findViewById(R.id.new_game_difficulty_easy).performClick();
        assertFalse(((CheckBox) setup.findViewById(R.id.new_game_difficulty_medium)).isChecked());
        assertEquals(View.GONE, setup.findViewById(R.id.flag_to_country_badge).getVisibility());

        setup.findViewById(R.id.game_info_btn).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.dialog_game_info_close_btn).performClick();
        assertFalse(info.isShowing());

        // The buttons are listed in the order of Game.Mode.values(), which the loop checks by
        // index against each started intent's mode.
        int[] buttons = {R.id.country_to_flag_btn, R.id.capital_to_flag_btn, R.id.flag_to_country_btn,
                R.id.flag_to_capital_btn, R.id.country_to_capital_btn, R.id.capital_to_country_btn};
        for (int i = 0; i < buttons.length; i++) {
            setup.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(setup).getNextStartedActivity();
            assertEquals(ClassicModeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(Game.Mode.values()[i], started.getSerializableExtra("game_mode"));
            assertEquals(EASY, started.getIntExtra("game_level", 0));
        }

        // A new setup screen opens after this one is destroyed, so easy being ticked shows that
        // the last choice was saved.
        screen.pause().stop().destroy();
        NewClassicGameActivity again = Robolectric.setupActivity(NewClassicGameActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.new_game_difficulty_easy)).isChecked());
    }

    @Test
    public void roundOfTwentyEndsInSummaryAndIsStored() throws InterruptedException {
        ActivityController<ClassicModeActivity> controller = startRound(Game.Mode.CountryToCapital, EASY);
        ClassicModeActivity round = controller.get();
        String firstAsked = text(round, R.id.game_question);
        // One question answered after one wrong tap, so the previous-answer panel has something to
        // show.
        play(round, 1, 1);
        assertEquals("Question 2/20", text(round, R.id.classic_mode_question_count));
        assertEquals(View.VISIBLE, round.findViewById(R.id.classic_mode_previous_answer_holder).getVisibility());
        assertEquals(firstAsked, text(round, R.id.classic_mode_previous_answer_country));
        play(round, 0, 19);

        assertEquals(View.VISIBLE, round.findViewById(R.id.classic_mode_summary_screen).getVisibility());
        assertEquals(View.GONE, round.findViewById(R.id.question_answer_holder).getVisibility());
        assertEquals("New record!", text(round, R.id.summary_screen_title));
        assertEquals("20", text(round, R.id.summary_screen_correct_answers));
        assertEquals("1", text(round, R.id.summary_screen_incorrect_answers));
        assertEquals("95%", text(round, R.id.summary_screen_accuracy));
        assertEquals("Easy", text(round, R.id.summary_screen_level));
        // The accuracy shown on the summary is also what gets stored under this mode's easy key.
        assertEquals(95, prefs.getValue(KEY_COUNTRY_TO_CAPITAL_EASY));

        round.findViewById(R.id.summary_screen_new_game_btn).performClick();
        Intent back = shadowOf(round).getNextStartedActivity();
        assertEquals(NewClassicGameActivity.class.getName(), back.getComponent().getClassName());
        // Checked as a bit, so other intent flags may be set as well.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        NewClassicGameActivity setup = Robolectric.setupActivity(NewClassicGameActivity.class);
        // A later setup screen reads the stored 95 for its badge.
        assertBadge(setup, R.id.country_to_capital_badge, "95%", R.drawable.badge_n);

        // Retry reuses the same activity; the question count starts again at 1.
        round.findViewById(R.id.summary_screen_retry_btn).performClick();
        assertEquals(View.GONE, round.findViewById(R.id.classic_mode_summary_screen).getVisibility());
        assertEquals("Question 1/20", text(round, R.id.classic_mode_question_count));
        play(round, 0, 2);
        Thread.sleep(1000); // the round's time is counted in wall-clock seconds

        // Leaving the screen adds the time and both rounds' answers once, however often it pauses.
        controller.pause();
        controller.resume();
        controller.pause();
        // Twenty right in the first round and two in the retry make 22; the only wrong tap was in
        // the first round.
        assertEquals(22, prefs.getUserLocalStats().getClassicCorrect());
        assertEquals(1, prefs.getUserLocalStats().getClassicIncorrect());
        assertTrue(prefs.getValue(KEY_STATS_TOTAL_CLASSIC_TIME) >= 1);
    }

    @Test
    public void eachModeAndLevelStoresUnderTheKeyItsBadgeReads() {
        int[] badges = {R.id.country_to_flag_badge, R.id.capital_to_flag_badge, R.id.flag_to_country_badge,
                R.id.flag_to_capital_badge, R.id.country_to_capital_badge, R.id.capital_to_country_badge};
        int[] tabs = {R.id.new_game_difficulty_easy, R.id.new_game_difficulty_medium, R.id.new_game_difficulty_hard};
        String[] scores = new String[6];
        for (int i = 0; i < 6; i++) {
            // EASY + i % 3 plays modes 0 and 3 on the first level, 1 and 4 on the next and 2 and 5
            // on the third, matching tabs[i % 3] below.
            ClassicModeActivity round = startRound(Game.Mode.values()[i], EASY + i % 3).get();
            for (int q = 0; q < 20; q++) {
                // A guessing player: tries the answers in order until one is not disabled as wrong.
                for (int id : ANSWERS) {
                    View answer = round.findViewById(id);
                    answer.performClick();
                    // A wrong answer is disabled when tapped, so a view still enabled after the
                    // click was the right one.
                    if (answer.isEnabled()) break;
                }
                idle(800);
            }
            idle(1500);
            scores[i] = text(round, R.id.summary_screen_accuracy);
        }
        NewClassicGameActivity setup = Robolectric.setupActivity(NewClassicGameActivity.class);
        for (int level = 0; level < 3; level++) {
            setup.findViewById(tabs[level]).performClick();
            for (int i = 0; i < 6; i++) {
                TextView badge = setup.findViewById(badges[i]);
                // A badge shows only for the mode played at the selected level, and its text must
                // equal that round's summary accuracy.
                assertEquals(i % 3 == level, badge.getVisibility() == View.VISIBLE);
                if (i % 3 == level) assertEquals(scores[i], badge.getText().toString());
            }
        }
    }

    @Test
    public void fullScoreCompletesTheLevelAndAnEqualScoreIsGameOver() {
        ClassicModeActivity first = startRound(Game.Mode.CountryToCapital, EASY).get();
        play(first, 0, 20);
        // With no wrong taps the level is complete, and the retry button is hidden.
        assertEquals("Level complete!", text(first, R.id.summary_screen_title));
        assertEquals("Level complete!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, first.findViewById(R.id.summary_screen_retry_btn).getVisibility());
        assertEquals(100, prefs.getValue(KEY_COUNTRY_TO_CAPITAL_EASY));

        ClassicModeActivity second = startRound(Game.Mode.CountryToCapital, EASY).get();
        play(second, 0, 20);
        // The same full score again is not higher, so the title is game over and the stored 100
        // stays.
        assertEquals("Game over", text(second, R.id.summary_screen_title));
        assertEquals(100, prefs.getValue(KEY_COUNTRY_TO_CAPITAL_EASY));
    }

    @Test
    public void ratingPromptShowsOnceWhenFiveRecordsAreCounted() {
        Dialog prompt = null;
        // Every round has one fewer wrong tap than the last, so each one sets a new record.
        for (int wrong = 8; wrong >= 2; wrong--) {
            ClassicModeActivity round = startRound(Game.Mode.CountryToCapital, EASY).get();
            play(round, wrong, 20);
            assertEquals("New record!", text(round, R.id.summary_screen_title));
            // Records 1 to 5 are counted; the sixth shows the prompt; none comes after it.
            if (wrong > 3) assertNull(ShadowAlertDialog.getLatestAlertDialog());
            if (wrong == 3) prompt = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Do you enjoy the app? Would you like to rate it now?",
                shadowOf((AlertDialog) prompt).getMessage().toString());
        // Only the one prompt was ever shown during the whole run.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private ActivityController<ClassicModeActivity> startRound(Game.Mode mode, int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassicModeActivity.class)
                .putExtra("game_mode", mode).putExtra("game_level", level);
        // setup runs create, start and resume, so the first question is on screen when this
        // returns.
        return Robolectric.buildActivity(ClassicModeActivity.class, intent).setup();
    }

    /** Answers CountryToCapital questions of the easy level; the first `wrong` ones once wrongly first. */
    private static void play(Activity round, int wrong, int questions) {
        for (int q = 0; q < questions; q++) {
            View right = rightAnswer(round);
            if (q < wrong) {
                // Taps answer_2 when answer_1 is right, and answer_1 otherwise, so the tap is
                // always wrong.
                View other = round.findViewById(right.getId() == ANSWERS[0] ? ANSWERS[1] : ANSWERS[0]);
                other.performClick();
                // A wrong answer is disabled, so it can't be tapped twice.
                assertFalse(other.isEnabled());
            }
            right.performClick();
            idle(800); // the pause and the slide out and in
        }
        idle(1500); // the summary fades in and counts up
    }

    /** The answer view whose country is the one named by the question. */
    private static View rightAnswer(Activity round) {
        // Matches the country name only, so it finds an answer only in modes whose question shows
        // a country name, such as CountryToCapital.
        String asked = text(round, R.id.game_question);
        for (int id : ANSWERS) {
            View answer = round.findViewById(id);
            for (Country c : WCApp.getAppDatabase().getCountries(EASY)) {
                if (c.getId() == (Integer) answer.getTag() && c.getName().equals(asked)) return answer;
            }
        }
        // Fails the test if the asked name is not among the countries behind the six answers.
        throw new AssertionError("no right answer for " + asked);
    }

    private static void assertBadge(Activity setup, int id, String text, int drawable) {
        TextView badge = setup.findViewById(id);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(text, badge.getText().toString());
        // Checks which drawable resource the badge background was created from, which tells the
        // completed badge from the other.
        assertEquals(drawable, shadowOf(badge.getBackground()).getCreatedFromResId());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
