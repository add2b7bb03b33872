/*
 * Lets the player tick any of six question-pairing checkboxes and one of three difficulty tabs,
 * shows the resulting score multiplier, and starts ChallengeModeActivity with the level and both
 * multipliers. The level is loaded from PersistanceManager in onResume and written back in onStop,
 * while the pairing ticks are restored in onResume and saved only when Play is pressed. Every
 * change goes through updateScoreMultiplayer, which rebuilds gameModeMultiplier and
 * gameLevelMultiplier from the checkbox states before showing their product, so the checkboxes,
 * not the fields, hold the real selection. For that reason onResume must tick the level tabs
 * before any multiplier is computed.
 */
package beltenex.flags.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.dialogs.GameInfoDialog;
import beltenex.flags.dialogs.UserAccountDialog;
import beltenex.flags.model.Game;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.SoundUtils;

/**
 * Scene where the user picks the game modes and level for a challenge game
 */
public class NewChallengeGameActivity extends ParentActivity {
    /**
     * Holds one of the Game.GAME_LEVEL_* constants; it decides which difficulty tab is ticked, is
     * passed to the next screen, and is persisted as the default level in onStop.
     */
    protected int currentGameLevel;
    private CheckBox flagToCountry;
    private CheckBox flagToCapital;
    private CheckBox countryToFlag;
    private CheckBox countryToCapital;
    private CheckBox capitalToFlag;
    private CheckBox capitalToCountry;
    private CheckBox difficultyEasyCbx;
    private CheckBox difficultyMediumCbx;
    private CheckBox difficultyHardCbx;
    private TextView scoreMultiplier;
    /**
     * Multiplier for Game Level (easy -> 1, Medium -> 1.5, Hard -> 2)
     */
    private float gameLevelMultiplier;
    /**
     * Multiplier for Game Type (e.g. FlagToCapital, CountryToFlag)
     */
    private float gameModeMultiplier;
    private PersistanceManager persistanceManager;
    /**
     * Built in onCreate whether or not it is shown, so onStop can always dismiss it.
     */
    private UserAccountDialog userAccountDialog;
    /**
     * Loaded once in onCreate and replayed on the multiplier text every time the value is
     * recomputed.
     */
    private Animation shakeAnimation;
    private GameInfoDialog gameInfoDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing first means the dialog does not stay attached while the screen is stopped;
        // the level is then saved so the next onResume ticks the same tab.
        if (userAccountDialog != null) userAccountDialog.dismiss();
        persistanceManager.addValue(PersistanceManager.KEY_DEFAULT_CHALLENGE_GAME_LEVEL, currentGameLevel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to easy when no level has been saved yet.
        currentGameLevel = persistanceManager.getValue(PersistanceManager.KEY_DEFAULT_CHALLENGE_GAME_LEVEL, Game.GAME_LEVEL_EASY);
        // Tabs must be ticked before the multiplier runs, because updateMultiplier reads the level
        // multiplier from the tab checkboxes rather than from currentGameLevel.
        updateGameLevelTabs();
        // Restores the pairing ticks saved by the last Play press, so they must be in place before
        // the mode multiplier is summed.
        updateUserSelection();
        updateMultiplier();
        // Shows the product and plays the shake animation, so the value animates each time the
        // screen comes back to the front.
        updateScoreMultiplayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_challenge_game);
        persistanceManager = WCApp.getPersistanceManager();
        userAccountDialog = new UserAccountDialog(this);
        // Shown only while the account manager reports that the username has not been updated yet.
        if (!WCApp.getUserAccountManager().isUsernameUpdated()) userAccountDialog.show();
        // Views must be looked up before updateText sets their labels, since updateText writes
        // through these fields.
        initViews();
        updateText();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        gameInfoDialog = new GameInfoDialog(this, GameInfoDialog.GameType.CHALLENGE);
        // build an ad request
        initAdManager(true);
    }


    /**
     * Initialize views
     */
    private void initViews() {
        scoreMultiplier = (TextView) findViewById(R.id.new_challenge_score_multiplier);
        flagToCountry = (CheckBox) findViewById(R.id.new_challenge_flag_to_country);
        flagToCapital = (CheckBox) findViewById(R.id.new_challenge_flag_to_capital);
        countryToFlag = (CheckBox) findViewById(R.id.new_challenge_country_to_flag);
        countryToCapital = (CheckBox) findViewById(R.id.new_challenge_country_to_capital);
        capitalToFlag = (CheckBox) findViewById(R.id.new_challenge_capital_to_flag);
        capitalToCountry = (CheckBox) findViewById(R.id.new_challenge_capital_to_country);
        difficultyEasyCbx = (CheckBox) findViewById(R.id.new_game_difficulty_easy);
        difficultyMediumCbx = (CheckBox) findViewById(R.id.new_game_difficulty_medium);
        difficultyHardCbx = (CheckBox) findViewById(R.id.new_game_difficulty_hard);
    }

    /**
     * Update the text based on current language
     */
    private void updateText() {
        String capital = getString(R.string.game_capital);
        String country = getString(R.string.game_country);
        String flag = getString(R.string.game_flag);
        // Each label joins two localized words; if game_flag reads "Flag" and game_country reads
        // "Country", this box shows "Flag & Country".
        flagToCountry.setText(flag + " & " + country);
        flagToCapital.setText(flag + " & " + capital);
        countryToFlag.setText(country + " & " + flag);
        countryToCapital.setText(country + " & " + capital);
        capitalToFlag.setText(capital + " & " + flag);
        capitalToCountry.setText(capital + " & " + country);
    }

    private void updateMultiplier() {
        // Starts at 1 and adds 0.5 per ticked pairing, so it ranges from 1 with none ticked to 4
        // with all six; for example three ticks give 2.5.
        gameModeMultiplier = 1;
        if (flagToCountry.isChecked()) gameModeMultiplier += 0.5;
        if (flagToCapital.isChecked()) gameModeMultiplier += 0.5;
        if (countryToFlag.isChecked()) gameModeMultiplier += 0.5;
        if (countryToCapital.isChecked()) gameModeMultiplier += 0.5;
        if (capitalToFlag.isChecked()) gameModeMultiplier += 0.5;
        if (capitalToCountry.isChecked()) gameModeMultiplier += 0.5;
        // The level multiplier is only assigned when a tab is ticked, so with no tab ticked it
        // keeps its previous value, which starts at 0. Of several ticked tabs the last match would
        // win, but updateGameLevelTabs leaves at most one ticked.
        if (difficultyEasyCbx.isChecked()) gameLevelMultiplier = 1f;
        if (difficultyMediumCbx.isChecked()) gameLevelMultiplier = 1.5f;
        if (difficultyHardCbx.isChecked()) gameLevelMultiplier = 2f;
    }

    /**
     * By the time this runs the tapped box has already toggled itself, so recomputing from all six
     * boxes picks up the new state regardless of which one was tapped.
     */
    public void OnGameModeSelectedListener(View v) {
        SoundUtils.playSelectionSound(this);
        updateScoreMultiplayer();
    }

    /**
     * Update user score multiplayer based on selected game mode and level
     */
    private void updateScoreMultiplayer() {
        updateMultiplier();
        // Shows the float product as text; for example two pairings (2.0) on medium (1.5) display
        // "3.0".
        scoreMultiplier.setText(String.valueOf(gameModeMultiplier * gameLevelMultiplier));
        scoreMultiplier.startAnimation(shakeAnimation);
    }

    /**
     * Listeners for buttons
     */
    public void OnButtonClickedListener(View v) {
        if (v.getId() == R.id.new_challenge_play_btn) {
            // saveUserSelection both persists the ticks and reports whether any was ticked, so it
            // runs before the decision; with none ticked the stored selection is left empty and a
            // toast is shown instead of starting the game.
            boolean canProceed = saveUserSelection();
            if (canProceed) {
                Intent intent = new Intent(NewChallengeGameActivity.this, ChallengeModeActivity.class);
                intent.putExtra(GAME_LEVEL, currentGameLevel);
                // These extras use literal keys unlike GAME_LEVEL, so the receiving screen must
                // read the same names; the two floats travel separately, e.g. 1.5 and 2.5, not
                // their product.
                intent.putExtra("game_level_score_multiplier", gameLevelMultiplier);
                intent.putExtra("game_mode_score_multiplier", gameModeMultiplier);
                startActivity(intent);
            } else {
                Toast.makeText(NewChallengeGameActivity.this, R.string.new_challenge_select_at_least_one, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.game_info_btn){
            gameInfoDialog.show();
        }
        // Plays for every button after the branch, including when the toast is shown instead of
        // starting a game.
        SoundUtils.playGenericSound(this);
    }

    /**
     * Listeners for buttons
     */
    public void OnGameLevelSelectedListener(View v) {
        SoundUtils.playSelectionSound(this);
        // Maps the tapped tab's id to a level constant; any other id leaves currentGameLevel
        // unchanged.
        switch (v.getId()){
            case R.id.new_game_difficulty_easy:
                currentGameLevel = Game.GAME_LEVEL_EASY;
                break;
            case R.id.new_game_difficulty_medium:
                currentGameLevel = Game.GAME_LEVEL_MEDIUM;
                break;
            case R.id.new_game_difficulty_hard:
                currentGameLevel = Game.GAME_LEVEL_HARD;
                break;
        }
        // Re-ticks only the chosen tab, undoing the checkbox's own toggle, so tapping an
        // already-ticked tab leaves it ticked instead of clearing it.
        updateGameLevelTabs();
        updateScoreMultiplayer();
    }

    private void updateUserSelection() {
        // Each value is unboxed for setChecked, so the returned map must hold an entry for all six
        // keys.
        HashMap<String, Boolean> selection = persistanceManager.getUserChallangeSelection();
        flagToCountry.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_FLAG_TO_COUNTRY));
        flagToCapital.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_FLAG_TO_CAPITAL));
        countryToFlag.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_FLAG));
        countryToCapital.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_CAPITAL));
        capitalToFlag.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_FLAG));
        capitalToCountry.setChecked(selection.get(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_COUNTRY));
    }

    /**
     * Save user Selection
     * @return if at least one option is selected
     */
    private boolean saveUserSelection() {
        // Cleared first and only ticked pairings written back as true, so an unticked pairing ends
        // up absent rather than stored as false; canProceed turns true on the first ticked box and
        // stays true.
        persistanceManager.clearUserChallengeSelections();
        boolean canProceed = false;
        if (flagToCountry.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_FLAG_TO_COUNTRY, true); canProceed = true;}
        if (flagToCapital.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_FLAG_TO_CAPITAL, true); canProceed = true;}
        if (countryToFlag.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_FLAG, true); canProceed = true;}
        if (countryToCapital.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_COUNTRY_TO_CAPITAL, true); canProceed = true;}
        if (capitalToFlag.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_FLAG, true); canProceed = true;}
        if (capitalToCountry.isChecked()) {persistanceManager.addValue(PersistanceManager.KEY_CHALLENGE_CAPITAL_TO_COUNTRY, true); canProceed = true;}
        return canProceed;
    }

    private void updateGameLevelTabs() {
        // Unticks all three, then ticks the one matching currentGameLevel, leaving exactly one
        // ticked, or none if the level matches no constant.
        difficultyEasyCbx.setChecked(false);
        difficultyMediumCbx.setChecked(false);
        difficultyHardCbx.setChecked(false);
        if (currentGameLevel == Game.GAME_LEVEL_EASY)
            difficultyEasyCbx.setChecked(true);
        else if (currentGameLevel == Game.GAME_LEVEL_MEDIUM)
            difficultyMediumCbx.setChecked(true);
        else if (currentGameLevel == Game.GAME_LEVEL_HARD)
            difficultyHardCbx.setChecked(true);
    }
}
