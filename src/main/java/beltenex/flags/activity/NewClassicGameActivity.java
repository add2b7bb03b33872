/*
 * Shows a badge per question pairing with the player's accuracy at the selected difficulty, and
 * starts ClassicModeActivity for the tapped pairing at that difficulty. onResume restores the
 * saved level, ticks its tab and reloads the score map from PersistanceManager; onStop saves the
 * level back as the default. Switching tabs goes through onGameLevelBtnClicked, which redraws the
 * badges from the map already in memory, so scores are read from storage only when the screen
 * resumes. displayLevelScores therefore depends on userScores having been loaded in onResume
 * before any tab is tapped.
 */
package beltenex.flags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.dialogs.GameInfoDialog;
import beltenex.flags.model.Game;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.SoundUtils;

/**
 * Scene with a list of level that user can choose from
 */
public class NewClassicGameActivity extends ParentActivity {
    /**
     * Holds this activity so the Intents built in onNewGameButtonClicked have a Context.
     */
    private Context context;
    /**
     * One of the Game.GAME_LEVEL_* constants; it picks the ticked tab, the score suffix for the
     * badges and the level sent to the game screen.
     */
    protected int currentGameLevel;
    private CheckBox difficultyEasyCbx;
    private CheckBox difficultyMediumCbx;
    private CheckBox difficultyHardCbx;

    private TextView countryToFlagBadge;
    private TextView countryToCapitalBadge;
    private TextView flagToCountryBadge;
    private TextView flagToCapitalBadge;
    private TextView capitalToFlagBadge;
    private TextView capitalToCountryBadge;

    private PersistanceManager persistanceManager;
    /**
     * Maps a pairing key joined with a level suffix to an accuracy percentage; filled in onResume
     * and only read afterwards.
     */
    private HashMap<String, Integer> userScores;

    // a dialog with game info
    private GameInfoDialog gameInfoDialog;

    @Override
    protected void onStop() {
        super.onStop();
        // Saved so the next visit, via onResume, opens on the same difficulty.
        persistanceManager.addValue(PersistanceManager.KEY_DEFAULT_CLASSIC_GAME_LEVEL, currentGameLevel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set which level - checkbox should be checked or unchecked
        currentGameLevel = persistanceManager.getValue(PersistanceManager.KEY_DEFAULT_CLASSIC_GAME_LEVEL, Game.GAME_LEVEL_EASY);
        // Only ticks the tab for the saved level and does not untick the others; unticking is done
        // by the click listener when the player switches tabs.
        updateGameLevelTabs();
        // Update game badges
        userScores = persistanceManager.getClassicModeScores();
        displayLevelScores();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_classic_game);
        context = this;
        persistanceManager = WCApp.getPersistanceManager();
        initViews();
        updateText();
        gameInfoDialog = new GameInfoDialog(this, GameInfoDialog.GameType.NORMAL);
        // build an ad request
        initAdManager(true);
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Difficulty Tabs
        difficultyEasyCbx = (CheckBox) findViewById(R.id.new_game_difficulty_easy);
        // All three tabs share one listener set in code, which tells them apart by view id.
        difficultyEasyCbx.setOnClickListener(onGameLevelBtnClicked);
        difficultyMediumCbx = (CheckBox) findViewById(R.id.new_game_difficulty_medium);
        difficultyMediumCbx.setOnClickListener(onGameLevelBtnClicked);
        difficultyHardCbx = (CheckBox) findViewById(R.id.new_game_difficulty_hard);
        difficultyHardCbx.setOnClickListener(onGameLevelBtnClicked);

        countryToFlagBadge = (TextView) findViewById(R.id.country_to_flag_badge);
        countryToCapitalBadge = (TextView) findViewById(R.id.country_to_capital_badge);
        flagToCountryBadge = (TextView) findViewById(R.id.flag_to_country_badge);
        flagToCapitalBadge = (TextView) findViewById(R.id.flag_to_capital_badge);
        capitalToFlagBadge = (TextView) findViewById(R.id.capital_to_flag_badge);
        capitalToCountryBadge = (TextView) findViewById(R.id.capital_to_country_badge);
    }

    /**
     * Update the text based on current language!!
     */
    private void updateText() {
        String capital = getString(R.string.game_capital);
        String country = getString(R.string.game_country);
        String flag = getString(R.string.game_flag);
        ((Button) findViewById(R.id.flag_to_country_btn)).setText(flag + " & " + country);
        ((Button) findViewById(R.id.flag_to_capital_btn)).setText(flag + " & " + capital);
        ((Button) findViewById(R.id.country_to_flag_btn)).setText(country + " & " + flag);
        ((Button) findViewById(R.id.country_to_capital_btn)).setText(country + " & " + capital);
        ((Button) findViewById(R.id.capital_to_flag_btn)).setText(capital + " & " + flag);
        ((Button) findViewById(R.id.capital_to_country_btn)).setText(capital + " & " + country);
    }

    /**
     * Unticks all three tabs, then ticks only the tapped one, so exactly one stays ticked even
     * though a CheckBox toggles itself on click; an id outside the three leaves every tab unticked
     * and the level unchanged. The badges are then redrawn for the new level without reading
     * storage.
     */
    private View.OnClickListener onGameLevelBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundUtils.playSelectionSound(NewClassicGameActivity.this);
            // Update difficulty tabs
            difficultyEasyCbx.setChecked(false);
            difficultyMediumCbx.setChecked(false);
            difficultyHardCbx.setChecked(false);
            switch (v.getId()) {
                case R.id.new_game_difficulty_easy:
                    difficultyEasyCbx.setChecked(true);
                    currentGameLevel = Game.GAME_LEVEL_EASY;
                    break;
                case R.id.new_game_difficulty_medium:
                    difficultyMediumCbx.setChecked(true);
                    currentGameLevel = Game.GAME_LEVEL_MEDIUM;
                    break;
                case R.id.new_game_difficulty_hard:
                    difficultyHardCbx.setChecked(true);
                    currentGameLevel = Game.GAME_LEVEL_HARD;
                    break;
            }
            displayLevelScores();
        }
    };

    /**
     * Update score badges for each mode based on selected game level (difficulty)
     */
    private void displayLevelScores() {
        // The suffix picks the score for the current level. For example, the medium level reads
        // "key_flag_to_country_medium". An unknown level uses the bare key with no suffix.
        String levelSuffix = "";
        if (currentGameLevel == Game.GAME_LEVEL_EASY)
            levelSuffix = "_easy";
        else if (currentGameLevel == Game.GAME_LEVEL_MEDIUM)
            levelSuffix = "_medium";
        else if (currentGameLevel == Game.GAME_LEVEL_HARD)
            levelSuffix = "_hard";

        // Each lookup is unboxed into an int, so the map must contain every pairing key with the
        // current suffix; for example a stored 80 under the country-to-flag key plus "_hard" gives
        // accuracy 80 here.
        int accuracy = userScores.get(PersistanceManager.KEY_COUNTRY_TO_FLAG + levelSuffix);
        updateBadgeView(countryToFlagBadge, accuracy);

        accuracy = userScores.get(PersistanceManager.KEY_COUNTRY_TO_CAPITAL + levelSuffix);
        updateBadgeView(countryToCapitalBadge, accuracy);

        accuracy = userScores.get(PersistanceManager.KEY_FLAG_TO_COUNTRY + levelSuffix);
        updateBadgeView(flagToCountryBadge, accuracy);

        accuracy = userScores.get(PersistanceManager.KEY_FLAG_TO_CAPITAL + levelSuffix);
        updateBadgeView(flagToCapitalBadge, accuracy);

        accuracy = userScores.get(PersistanceManager.KEY_CAPITAL_TO_FLAG + levelSuffix);
        updateBadgeView(capitalToFlagBadge, accuracy);

        accuracy = userScores.get(PersistanceManager.KEY_CAPITAL_TO_COUNTRY + levelSuffix);
        updateBadgeView(capitalToCountryBadge, accuracy);
    }

    /**
     * Updates a badge view based on accuracy
     */
    private void updateBadgeView(TextView bageView, int accuracy) {
        // Three bands: 100 or more shows the completed badge, 1 to 99 the regular badge, and 0 or
        // less hides the badge with GONE so it takes no space; e.g. 100 shows "100%" on
        // badge_completed and 45 shows "45%" on badge_n.
        if (accuracy >= 100) {
            bageView.setBackgroundResource(R.drawable.badge_completed);
            bageView.setVisibility(View.VISIBLE);
            bageView.setText(accuracy + "%");
        } else if (accuracy > 0) {
            bageView.setBackgroundResource(R.drawable.badge_n);
            bageView.setVisibility(View.VISIBLE);
            bageView.setText(accuracy + "%");
        } else bageView.setVisibility(View.GONE);
    }

    public void onNewGameButtonClicked(View v) {
        SoundUtils.playGenericSound(this);
        // Stays null for any id outside the six pairing buttons, so nothing starts then, though
        // the sound has already played.
        Intent intent = null;
        if (v.getId() == R.id.country_to_flag_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.CountryToFlag);
        } else if (v.getId() == R.id.country_to_capital_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.CountryToCapital);
        } else if (v.getId() == R.id.flag_to_capital_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.FlagToCapital);
        } else if (v.getId() == R.id.flag_to_country_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.FlagToCountry);
        } else if (v.getId() == R.id.capital_to_flag_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.CapitalToFlag);
        } else if (v.getId() == R.id.capital_to_country_btn) {
            intent = new Intent(context, ClassicModeActivity.class);
            intent.putExtra(GAME_MODE, Game.Mode.CapitalToCountry);
        }
        if (intent != null) {
            // The level is added once here for whichever mode was chosen above.
            intent.putExtra(GAME_LEVEL, currentGameLevel);
            startActivity(intent);
        }
    }

    /**
     * Listeners for buttons
     */
    public void OnButtonClickedListener(View v) {
        // Plays for any button; only the game info id has an action here.
        SoundUtils.playGenericSound(this);
        if (v.getId() == R.id.game_info_btn){
            gameInfoDialog.show();
        }
    }

    private void updateGameLevelTabs() {
        // Ticks the tab for the current level and leaves the other tabs as they are; an unknown
        // level ticks none.
        if (currentGameLevel == Game.GAME_LEVEL_EASY)
            difficultyEasyCbx.setChecked(true);
        else if (currentGameLevel == Game.GAME_LEVEL_MEDIUM)
            difficultyMediumCbx.setChecked(true);
        else if (currentGameLevel == Game.GAME_LEVEL_HARD)
            difficultyHardCbx.setChecked(true);
    }
}
