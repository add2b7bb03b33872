/*
 * Robolectric tests that play the challenge setup screen and ChallengeModeActivity by clicking
 * their views, then test ChallengeModeGameLogic and UserAccountManager directly. The helpers read
 * view text, click ids in the given order, and move the main looper's clock forward so the round's
 * one-second ticks run. Expected numbers follow from the bundled countries and the scoring, such
 * as the 633 total traced in the round test. Within a test, what one screen saves in preferences
 * is read by the next screen or round, so the order of steps matters.
 */
package beltenex.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import beltenex.flags.activity.ChallengeModeActivity;
import beltenex.flags.activity.MainMenuActivity;
import beltenex.flags.activity.NewChallengeGameActivity;
import beltenex.flags.application.WCApp;
import beltenex.flags.dialogs.GameInfoDialog;
import beltenex.flags.dialogs.UserAccountDialog;
import beltenex.flags.gamelogic.ChallengeModeGameLogic;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.model.UserLocalStats;
import beltenex.flags.service.UserGlobalScoreService;
import beltenex.flags.utils.UserAccountManager;

/**
 * J4 (challenge setup) and J5 (challenge round) as a player runs them, then the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeModeTest {

    /**
     * Runs after each test so the database opened through WCApp is not left open.
     */
    @After
    public void closeDatabase() {
        WCApp.getAppDatabase().close();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks run in the order given, so later clicks see the effect of earlier ones; for example,
     * modes and level are ticked before play is pressed.
     */
    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * idleFor moves the looper's clock forward and runs every message that falls due on the way,
     * including each reposted tick of the round's clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void setupAsksNameSavesChoiceAndStartsRound() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        click(menu, R.id.main_menu_challenge_mode_btn);
        ActivityController<NewChallengeGameActivity> controller = Robolectric.buildActivity(
                NewChallengeGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        NewChallengeGameActivity setup = controller.get();

        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog instanceof UserAccountDialog && nameDialog.isShowing());
        ((EditText) nameDialog.findViewById(R.id.user_account_dialog_username)).setText("PlayerWithAThirtyCharacterName");
        nameDialog.findViewById(R.id.user_account_dialog_action_btn).performClick();
        assertFalse(nameDialog.isShowing());
        assertEquals("PlayerWithAThirtyCharacterName", WCApp.getUserAccountManager().getUsername());

        // Two modes on medium: the level multiplier 1.5 times the mode multiplier 2.0 gives the
        // 3.0 shown, and the same two values travel in the intent.
        click(setup, R.id.new_challenge_flag_to_country, R.id.new_challenge_capital_to_country,
                R.id.new_game_difficulty_medium);
        assertEquals("3.0", text(setup, R.id.new_challenge_score_multiplier));
        click(setup, R.id.game_info_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameInfoDialog);

        click(setup, R.id.new_challenge_play_btn);
        Intent round = shadowOf(setup).getNextStartedActivity();
        assertEquals(ChallengeModeActivity.class.getName(), round.getComponent().getClassName());
        assertEquals("102 1.5 2.0", round.getIntExtra("game_level", 0) + " "
                + round.getFloatExtra("game_level_score_multiplier", 0) + " " + round.getFloatExtra("game_mode_score_multiplier", 0));
        // The screen is stopped before a new one opens, so the second setup screen reads only what
        // the first one saved.
        controller.pause().stop();

        // Opened again: the choice is restored and the name is not asked for again.
        NewChallengeGameActivity again = Robolectric.setupActivity(NewChallengeGameActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.new_challenge_capital_to_country)).isChecked());
        assertEquals("3.0", text(again, R.id.new_challenge_score_multiplier));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserAccountDialog);
    }

    /** Taps the right answer (the asked country or capital), after a wrong one if asked to. */
    private static void answer(Activity a, Map<Integer, Country> countries, boolean wrongFirst) {
        // Each answer view's tag holds a country id. The right view is the one whose country has
        // the asked name or capital, so the helper works both ways between country and capital.
        // The last view that doesn't match serves as the wrong tap, which adds one incorrect
        // answer before the right one.
        String question = text(a, R.id.game_question);
        View right = null, wrong = null;
        for (int id : new int[]{R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4, R.id.answer_5, R.id.answer_6}) {
            View v = a.findViewById(id);
            Country c = countries.get((Integer) v.getTag());
            if (question.equals(c.getName()) || question.equals(c.getCapital())) right = v;
            else wrong = v;
        }
        if (wrongFirst) wrong.performClick();
        right.performClick();
    }

    @Test
    @Config(instrumentedPackages = "beltenex.flags.gamelogic") // so its clock is Robolectric's
    public void roundCountsDownScoresAndOffersRetryReviewAndNewGame() {
        NewChallengeGameActivity setup = Robolectric.setupActivity(NewChallengeGameActivity.class);
        click(setup, R.id.new_challenge_country_to_capital, R.id.new_challenge_capital_to_country,
                R.id.new_game_difficulty_hard, R.id.new_challenge_play_btn);
        ActivityController<ChallengeModeActivity> controller = Robolectric.buildActivity(
                ChallengeModeActivity.class, shadowOf(setup).getNextStartedActivity()).setup();
        ChallengeModeActivity round = controller.get();
        Map<Integer, Country> countries = new HashMap<>();
        // Level 103 is the one chosen through the hard tab; the map turns each answer view's tag
        // back into its country.
        for (Country c : WCApp.getAppDatabase().getCountries(103)) countries.put(c.getId(), c);
        String country = round.getString(R.string.game_country), capital = round.getString(R.string.game_capital);
        // The bar is regex alternation, so the label may name either of the two ticked modes in
        // either direction.
        String modes = country + " & " + capital + "|" + capital + " & " + country;
        // The first tick, posted by onResume during setup, has already shown the full 45 seconds.
        assertEquals("45", text(round, R.id.challenge_mode_time));

        // 4 right and 1 wrong on hard (x2) in two modes (x2): (4*27 - 9) * (80 * 4 / 200) * 4 = 633.
        for (int q = 0; q < 4; q++) {
            assertTrue(text(round, R.id.challenge_mode_game_mode).matches(modes));
            answer(round, countries, q == 0);
        }
        // Ten more ticks run, so 35 seconds remain.
        idle(10000);
        assertEquals("35", text(round, R.id.challenge_mode_time));
        // Each tick's redraw moves Robolectric's clock a few ms, so the 45th second ends a little late.
        idle(36000);
        View summary = round.findViewById(R.id.challenge_mode_summary_screen);
        assertEquals(View.VISIBLE, summary.getVisibility());
        idle(1000);
        assertEquals(round.getString(R.string.classic_new_record), text(round, R.id.summary_screen_title));
        String shown = "";
        for (int id : new int[]{R.id.summary_screen_correct_answers, R.id.summary_screen_incorrect_answers,
                R.id.summary_screen_accuracy_bonus, R.id.summary_screen_level_bonus,
                R.id.summary_screen_mode_bonus, R.id.summary_screen_total_score, R.id.summary_screen_high_score}) {
            shown += text(round, id) + ";";
        }
        // The bonuses show as x 1.6, x 2.0 and x 2.0; total and high score are both 633 because
        // this round set the record.
        assertEquals("4;1;x 1.6;x 2.0;x 2.0;633;633;", shown);
        assertEquals(633, WCApp.getUserAccountManager().getChallengeHighScore());
        // A new high score starts the upload service; taking it here also clears the queue for the
        // later null check.
        assertEquals(UserGlobalScoreService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Retry: a fresh round; two right answers give 216, below the high score.
        click(round, R.id.summary_screen_retry_btn);
        // Runs the tick that loadNewGame posted with no delay, so the full time shows again.
        idle(0);
        assertEquals("45", text(round, R.id.challenge_mode_time));
        answer(round, countries, false);
        answer(round, countries, false);
        idle(46000);
        assertEquals(round.getString(R.string.game_over), text(round, R.id.summary_screen_title));
        assertEquals("216 633", text(round, R.id.summary_screen_total_score) + " "
                + text(round, R.id.summary_screen_high_score));
        // 216 is below the stored 633, so no record is set and no upload service starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        click(round, R.id.summary_screen_review_btn);
        // One review row for each of the retry round's two answers; the first round's answers are
        // not included.
        assertEquals(2, ((ViewGroup) round.findViewById(R.id.challenge_mode_review_holder)).getChildCount());

        click(round, R.id.summary_screen_new_game_btn);
        Intent back = shadowOf(round).getNextStartedActivity();
        assertEquals(NewChallengeGameActivity.class.getName(), back.getComponent().getClassName());
        // Equal to CLEAR_TOP, so no other intent flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        controller.pause().resume().pause(); // leaving twice counts the rounds once
        UserLocalStats stats = WCApp.getPersistanceManager().getUserLocalStats();
        // Four right answers in the first round and two in the retry make 6; the single wrong tap
        // was in the first round.
        assertEquals("6 1", stats.getChallengeCorrect() + " " + stats.getChallengeIncorrect());
        assertEquals(94, stats.getChallengeTime(), 1); // 93 s idled, plus the redraw clock steps
    }

    @Test
    public void multiplierFollowsModesAndLevelAndPlayNeedsAMode() {
        NewChallengeGameActivity setup = Robolectric.setupActivity(NewChallengeGameActivity.class);
        // With nothing ticked the multiplier is 1.0, and play only shows a toast and starts no
        // activity.
        assertEquals("1.0", text(setup, R.id.new_challenge_score_multiplier));
        click(setup, R.id.new_challenge_play_btn);
        assertEquals(setup.getString(R.string.new_challenge_select_at_least_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());

        click(setup, R.id.new_challenge_flag_to_country, R.id.new_challenge_country_to_flag,
                R.id.new_challenge_capital_to_flag, R.id.new_game_difficulty_hard);
        // Three modes on hard give 5.0; compare 3.0 for two modes on medium in the setup test.
        assertEquals("5.0", text(setup, R.id.new_challenge_score_multiplier));
    }

    @Test
    public void usernameMustBeOneToThirtyLettersOrDigitsElseToast() {
        Robolectric.setupActivity(NewChallengeGameActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.user_account_dialog_username);
        // An empty name, thirty-one characters and a name containing an underscore each fail a
        // different check; each one gets its own toast and leaves the dialog open.
        String[] names = {"", "abcdefghijklmnopqrstuvwxyz01234", "ab_c"};
        int[] messages = {R.string.account_enter_name, R.string.account_too_many_characters,
                R.string.account_username_requirement};
        for (int i = 0; i < names.length; i++) {
            name.setText(names[i]);
            dialog.findViewById(R.id.user_account_dialog_action_btn).performClick();
            assertEquals(dialog.getContext().getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // None of the names was accepted, so the username is still not marked as updated.
        assertFalse(WCApp.getUserAccountManager().isUsernameUpdated());
    }

    @Test
    public void totalScoreHighScoreAndUploadRetry() {
        ChallengeModeGameLogic logic = new ChallengeModeGameLogic(WCApp.getAppDatabase().getCountries(101),
                new ArrayList<>(Arrays.asList(Game.Mode.FlagToCountry)));
        logic.startNewGame();
        logic.loadNextQuestion();
        for (Country c : logic.getCurrentAnswers()) {
            // Every answer except the right one is tapped; five wrong answers at 9 points each
            // give -45, and a negative score is not multiplied by the 4.
            if (c.getId() != logic.getCurrentQuestion().getId()) logic.isAnswerCorrect(c.getId());
        }
        assertEquals(-45f, logic.getTotalScore(4f), 0); // a score below zero gets no bonus

        // An equal total is no record. The upload of 500 is not confirmed: opening a round sends it
        // again; once confirmed, not.
        UserAccountManager account = WCApp.getUserAccountManager();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first call records 500 and starts an upload; taking that start from the queue here
        // means later checks see only new starts.
        account.updateNewScoreIfHigher(500, 10, 2, 4.2f, 1f, 1.5f, 252);
        app.getNextStartedService();
        // A total equal to the stored one is not higher, so it returns false.
        assertFalse(account.updateNewScoreIfHigher(500, 10, 2, 4.2f, 1f, 1.5f, 252));
        // Ticks one mode so the round built in onCreate has a question mode to draw from.
        WCApp.getPersistanceManager().addValue("key_challenge_flag_to_country", true);
        Intent round = new Intent(RuntimeEnvironment.getApplication(), ChallengeModeActivity.class)
                .putExtra("game_level", 101).putExtra("game_level_score_multiplier", 1f)
                .putExtra("game_mode_score_multiplier", 1.5f);
        // create runs only onCreate, which calls updateGlobalScoreIfNeeded; the upload was never
        // confirmed, so it is sent again.
        Robolectric.buildActivity(ChallengeModeActivity.class, round).create();
        assertNotNull(app.getNextStartedService());
        // Marking the score as uploaded means the next onCreate has nothing to resend.
        account.setScoreUpdated(true);
        Robolectric.buildActivity(ChallengeModeActivity.class, round).create();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void eachRoundReviewsItsOwnAnswersEvenWhenItStartsWithTheLastRoundsCountry() {
        // Six countries: in 200 rounds a round often opens with the country the one before ended on.
        ArrayList<Country> six = new ArrayList<>(WCApp.getAppDatabase().getCountries(101).subList(0, 6));
        ChallengeModeGameLogic logic = new ChallengeModeGameLogic(six, new ArrayList<>(Arrays.asList(Game.Mode.FlagToCountry)));
        for (int round = 0; round < 200; round++) {
            logic.startNewGame();
            logic.loadNextQuestion();
            logic.isAnswerCorrect(logic.getCurrentQuestion().getId());
            // Each round has exactly one answer after one tap, so startNewGame clears the last
            // round's answers even when the first question repeats the country the last round
            // ended on.
            assertEquals(1, logic.getUserAnswers().size());
        }
    }

    /**
     * With three modes, every group of three draws holds each mode exactly once; thirty draws
     * check ten such groups.
     */
    @Test
    public void modesAreDrawnWithoutRepeatsUntilEachTickedOneIsUsed() {
        ArrayList<Game.Mode> modes = new ArrayList<>(Arrays.asList(Game.Mode.CountryToFlag,
                Game.Mode.FlagToCapital, Game.Mode.CapitalToCountry));
        ChallengeModeGameLogic logic = new ChallengeModeGameLogic(WCApp.getAppDatabase().getCountries(101), modes);
        HashSet<Game.Mode> drawn = new HashSet<>();
        logic.startNewGame();
        for (int i = 1; i <= 30; i++) {
            drawn.add(logic.getGameMode());
            if (i % 3 == 0) {
                assertEquals(new HashSet<>(modes), drawn);
                drawn.clear();
            }
            logic.loadNextQuestion();
        }
    }
}
