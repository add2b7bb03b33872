/*
 * Stores the game's progress, settings and account data as typed key-value pairs in the app's
 * default SharedPreferences. Keys are public string constants, so callers either pass them to the
 * generic addValue/getValue overloads or use the bundled methods that group related keys: the
 * eighteen classic best scores, the six challenge-mode selections, running play statistics and the
 * single best challenge score record. Every write opens an editor and ends with commit(), which
 * writes synchronously on the calling thread before returning. Keys that were never written read
 * back as 0, 0.0, false or null, so a fresh install needs no setup step.
 */
package beltenex.flags.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import beltenex.flags.model.UserChallengeScore;
import beltenex.flags.model.UserLocalStats;

public class PersistanceManager {
  /**
   * The app-wide default preferences file, so these keys share one namespace with any other code
   * that opens the same default preferences.
   */
  private SharedPreferences preferences;
  public static final String KEY_GAMES_PLAYED_COUNT = "key_games_played_count";
  /**
   * The eighteen level keys cover six question modes times three difficulty levels, each holding
   * an int score that getClassicModeScores reads back.
   */
  public static final String KEY_COUNTRY_TO_FLAG_EASY = "key_country_to_flag_easy";
  public static final String KEY_COUNTRY_TO_FLAG_MEDIUM = "key_country_to_flag_medium";
  public static final String KEY_COUNTRY_TO_FLAG_HARD = "key_country_to_flag_hard";
  public static final String KEY_CAPITAL_TO_FLAG_EASY = "key_capital_to_flag_easy";
  public static final String KEY_CAPITAL_TO_FLAG_MEDIUM = "key_capital_to_flag_medium";
  public static final String KEY_CAPITAL_TO_FLAG_HARD = "key_capital_to_flag_hard";
  public static final String KEY_COUNTRY_TO_CAPITAL_EASY = "key_country_to_capital_easy";
  public static final String KEY_COUNTRY_TO_CAPITAL_MEDIUM = "key_country_to_capital_medium";
  public static final String KEY_COUNTRY_TO_CAPITAL_HARD = "key_country_to_capital_hard";
  public static final String KEY_CAPITAL_TO_COUNTRY_EASY = "key_capital_to_country_easy";
  public static final String KEY_CAPITAL_TO_COUNTRY_MEDIUM = "key_capital_to_country_medium";
  public static final String KEY_CAPITAL_TO_COUNTRY_HARD = "key_capital_to_country_hard";
  public static final String KEY_FLAG_TO_COUNTRY_EASY = "key_flag_to_country_easy";
  public static final String KEY_FLAG_TO_COUNTRY_MEDIUM = "key_flag_to_country_medium";
  public static final String KEY_FLAG_TO_COUNTRY_HARD = "key_flag_to_country_hard";
  public static final String KEY_FLAG_TO_CAPITAL_EASY = "key_flag_to_capital_easy";
  public static final String KEY_FLAG_TO_CAPITAL_MEDIUM = "key_flag_to_capital_medium";
  public static final String KEY_FLAG_TO_CAPITAL_HARD = "key_flag_to_capital_hard";
  public static final String KEY_COUNTRY_TO_FLAG = "key_country_to_flag";
  public static final String KEY_CAPITAL_TO_FLAG = "key_capital_to_flag";
  public static final String KEY_COUNTRY_TO_CAPITAL = "key_country_to_capital";
  public static final String KEY_CAPITAL_TO_COUNTRY = "key_capital_to_country";
  public static final String KEY_FLAG_TO_COUNTRY = "key_flag_to_country";
  public static final String KEY_FLAG_TO_CAPITAL = "key_flag_to_capital";
  /**
   * Boolean flags for which modes the user picked for a challenge; getUserChallangeSelection reads
   * all six and clearUserChallengeSelections removes all six.
   */
  public static final String KEY_CHALLENGE_COUNTRY_TO_FLAG = "key_challenge_country_to_flag";
  public static final String KEY_CHALLENGE_CAPITAL_TO_FLAG = "key_challenge_capital_to_flag";
  public static final String KEY_CHALLENGE_COUNTRY_TO_CAPITAL = "key_challenge_country_to_capital";
  public static final String KEY_CHALLENGE_CAPITAL_TO_COUNTRY = "key_challenge_capital_to_country";
  public static final String KEY_CHALLENGE_FLAG_TO_COUNTRY = "key_challenge_flag_to_country";
  public static final String KEY_CHALLENGE_FLAG_TO_CAPITAL = "key_challenge_flag_to_capital";

  /**
   * Running totals that only grow through increaseValue, summed over every game ever reported to
   * updateUserClassicModeStats or updateUserChallengeModeStats.
   */
  public static final String KEY_STATS_TOTAL_CLASSIC_TIME = "key_stats_total_classic_time";
  public static final String KEY_STATS_TOTAL_CLASSIC_CORRECT = "key_stats_total_classic_correct";
  public static final String KEY_STATS_TOTAL_CLASSIC_INCORRECT = "key_stats_total_classic_incorrect";
  public static final String KEY_STATS_TOTAL_CHALLENGE_TIME = "key_stats_total_challenge_time";
  public static final String KEY_STATS_TOTAL_CHALLENGE_CORRECT = "key_stats_total_challenge_correct";
  public static final String KEY_STATS_TOTAL_CHALLENGE_INCORRECT = "key_stats_total_challenge_incorrect";

  /**
   * The best challenge score record: the three bonus keys hold floats, the UPDATED key a boolean
   * and the rest ints, all written together by updateUserNewChallengeScore.
   */
  public static final String KEY_USER_CHALLENGE_SCORE = "key_user_challenge_score";
  public static final String KEY_USER_CHALLENGE_CORRECT = "key_user_challenge_correct";
  public static final String KEY_USER_CHALLENGE_INCORRECT = "key_user_challenge_incorrect";
  public static final String KEY_USER_CHALLENGE_ACCURACY_BONUS = "key_user_challenge_accuracy_bonus";
  public static final String KEY_USER_CHALLENGE_LEVEL_BONUS = "key_user_challenge_level_bonus";
  public static final String KEY_USER_CHALLENGE_MODE_BONUS = "key_user_challenge_mode_bonus";
  public static final String KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE = "key_user_challenge_total_score_value";
  public static final String KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED = "key_user_challenge_total_score_updated";

  public static final String KEY_USER_ACCOUNT_NAME = "key_user_account_name";
  public static final String KEY_USER_ACCOUNT_ID = "key_user_account_id";
  public static final String KEY_USER_ACCOUNT_CREATED = "key_user_account_created";
  public static final String KEY_USER_LOCALE = "key_user_locale";
  public static final String KEY_SHOULD_PLAY_SOUND = "key_should_play_sound";

  public static final String KEY_LAST_PLAYED = "key_last_played";
  public static final String KEY_DEFAULT_CLASSIC_GAME_LEVEL = "key_default_classic_game_level";
  public static final String KEY_DEFAULT_CHALLENGE_GAME_LEVEL = "key_default_challenge_game_level";

  /**
   * Binds to the default preferences of the given context, so any two instances built from the
   * same application read and write the same data.
   */
  public PersistanceManager(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Each overload commits at once; storing a key as one type and reading it with a getter of
   * another type makes SharedPreferences throw ClassCastException.
   */
  public void addValue(String key, int value) {
    this.preferences.edit().putInt(key, value).commit();
  }

  public void addValue(String key, boolean value) {
    this.preferences.edit().putBoolean(key, value).commit();
  }

  public int getValue(String key, int defaultValue) {
    return this.preferences.getInt(key, defaultValue);
  }

  /**
   * A missing key reads as 0, the same value a stored zero gives, so the two cases cannot be told
   * apart here.
   */
  public int getValue(String key) {
    return this.preferences.getInt(key, 0);
  }

  public void addValue(String key, String value) {
    this.preferences.edit().putString(key, value).commit();
  }

  /**
   * Returns null when the key was never written; UserAccountManager relies on this to detect a
   * missing account id.
   */
  public String getStringValue(String key) {
    return this.preferences.getString(key, null);
  }

  public String getStringValue(String key, String defValue) {
    return this.preferences.getString(key, defValue);
  }

  /**
   * Defaults to false, so a flag that was never set and one cleared by remove() read the same.
   */
  public boolean getBoolean(String key) {
    return this.preferences.getBoolean(key, false);
  }

  /**
   * Adds one finished challenge game to the running totals; correct and incorrect are added with
   * no sign check, so a negative count lowers its total. For example, with stored totals time 100,
   * correct 10, incorrect 3, the call (30, 4, 1) leaves 130, 14 and 4, while (0, 4, 1) leaves the
   * time at 100.
   */
  public void updateUserChallengeModeStats(int challengeTime, int correct, int incorrect) {
    // Only positive durations are added to the total time.
    if (challengeTime > 0) {
      this.increaseValue(KEY_STATS_TOTAL_CHALLENGE_TIME, challengeTime);
    }
    this.increaseValue(KEY_STATS_TOTAL_CHALLENGE_CORRECT, correct);
    this.increaseValue(KEY_STATS_TOTAL_CHALLENGE_INCORRECT, incorrect);
  }

  /**
   * Same accumulation as the challenge variant, applied to the classic totals; each of the up to
   * three increments commits separately.
   */
  public void updateUserClassicModeStats(int classicTime, int correct, int incorrect) {
    // Only positive durations are added to the total time.
    if (classicTime > 0) {
      this.increaseValue(KEY_STATS_TOTAL_CLASSIC_TIME, classicTime);
    }
    this.increaseValue(KEY_STATS_TOTAL_CLASSIC_CORRECT, correct);
    this.increaseValue(KEY_STATS_TOTAL_CLASSIC_INCORRECT, incorrect);
  }

  /**
   * Reads the six totals, 0 for any never written; note that the constructor takes challenge time
   * first, then classic time, which is not the order of the reads above.
   */
  public UserLocalStats getUserLocalStats() {
    int classicTime = this.preferences.getInt(KEY_STATS_TOTAL_CLASSIC_TIME, 0);
    int classicCorrect = this.preferences.getInt(KEY_STATS_TOTAL_CLASSIC_CORRECT, 0);
    int classicIncorrect = this.preferences.getInt(KEY_STATS_TOTAL_CLASSIC_INCORRECT, 0);
    int challengeTime = this.preferences.getInt(KEY_STATS_TOTAL_CHALLENGE_TIME, 0);
    int challengeCorrect = this.preferences.getInt(KEY_STATS_TOTAL_CHALLENGE_CORRECT, 0);
    int challengeIncorrect = this.preferences.getInt(KEY_STATS_TOTAL_CHALLENGE_INCORRECT, 0);
    return new UserLocalStats(challengeTime, classicTime, classicCorrect, classicIncorrect, challengeCorrect, challengeIncorrect);
  }

  /**
   * Read-modify-write of one int key: a missing key starts at 0, and the sum follows Java int
   * arithmetic, so it wraps to a negative number past Integer.MAX_VALUE.
   */
  private void increaseValue(String key, int value) {
    int old = this.preferences.getInt(key, 0);
    this.preferences.edit().putInt(key, old + value).commit();
  }

  /**
   * Builds a fresh map on each call, keyed by the same constants, so callers look scores up with
   * those constants and never-played combinations appear with 0.
   */
  public HashMap<String, Integer> getClassicModeScores() {
    HashMap<String, Integer> scores = new HashMap<String, Integer>();
    scores.put(KEY_COUNTRY_TO_FLAG_EASY, getValue(KEY_COUNTRY_TO_FLAG_EASY));
    scores.put(KEY_COUNTRY_TO_FLAG_MEDIUM, getValue(KEY_COUNTRY_TO_FLAG_MEDIUM));
    scores.put(KEY_COUNTRY_TO_FLAG_HARD, getValue(KEY_COUNTRY_TO_FLAG_HARD));
    scores.put(KEY_CAPITAL_TO_FLAG_EASY, getValue(KEY_CAPITAL_TO_FLAG_EASY));
    scores.put(KEY_CAPITAL_TO_FLAG_MEDIUM, getValue(KEY_CAPITAL_TO_FLAG_MEDIUM));
    scores.put(KEY_CAPITAL_TO_FLAG_HARD, getValue(KEY_CAPITAL_TO_FLAG_HARD));

    scores.put(KEY_COUNTRY_TO_CAPITAL_EASY, getValue(KEY_COUNTRY_TO_CAPITAL_EASY));
    scores.put(KEY_COUNTRY_TO_CAPITAL_MEDIUM, getValue(KEY_COUNTRY_TO_CAPITAL_MEDIUM));
    scores.put(KEY_COUNTRY_TO_CAPITAL_HARD, getValue(KEY_COUNTRY_TO_CAPITAL_HARD));
    scores.put(KEY_CAPITAL_TO_COUNTRY_EASY, getValue(KEY_CAPITAL_TO_COUNTRY_EASY));
    scores.put(KEY_CAPITAL_TO_COUNTRY_MEDIUM, getValue(KEY_CAPITAL_TO_COUNTRY_MEDIUM));
    scores.put(KEY_CAPITAL_TO_COUNTRY_HARD, getValue(KEY_CAPITAL_TO_COUNTRY_HARD));

    scores.put(KEY_FLAG_TO_COUNTRY_EASY, getValue(KEY_FLAG_TO_COUNTRY_EASY));
    scores.put(KEY_FLAG_TO_COUNTRY_MEDIUM, getValue(KEY_FLAG_TO_COUNTRY_MEDIUM));
    scores.put(KEY_FLAG_TO_COUNTRY_HARD, getValue(KEY_FLAG_TO_COUNTRY_HARD));
    scores.put(KEY_FLAG_TO_CAPITAL_EASY, getValue(KEY_FLAG_TO_CAPITAL_EASY));
    scores.put(KEY_FLAG_TO_CAPITAL_MEDIUM, getValue(KEY_FLAG_TO_CAPITAL_MEDIUM));
    scores.put(KEY_FLAG_TO_CAPITAL_HARD, getValue(KEY_FLAG_TO_CAPITAL_HARD));
    return scores;
  }

  /**
   * A mode that was never selected, or was cleared, appears in the map as false rather than being
   * left out.
   */
  public HashMap<String, Boolean> getUserChallangeSelection() {
    HashMap<String, Boolean> selection = new HashMap<String, Boolean>();
    selection.put(KEY_CHALLENGE_COUNTRY_TO_FLAG, getBoolean(KEY_CHALLENGE_COUNTRY_TO_FLAG));
    selection.put(KEY_CHALLENGE_CAPITAL_TO_FLAG, getBoolean(KEY_CHALLENGE_CAPITAL_TO_FLAG));
    selection.put(KEY_CHALLENGE_COUNTRY_TO_CAPITAL, getBoolean(KEY_CHALLENGE_COUNTRY_TO_CAPITAL));
    selection.put(KEY_CHALLENGE_CAPITAL_TO_COUNTRY, getBoolean(KEY_CHALLENGE_CAPITAL_TO_COUNTRY));
    selection.put(KEY_CHALLENGE_FLAG_TO_COUNTRY, getBoolean(KEY_CHALLENGE_FLAG_TO_COUNTRY));
    selection.put(KEY_CHALLENGE_FLAG_TO_CAPITAL, getBoolean(KEY_CHALLENGE_FLAG_TO_CAPITAL));
    return selection;
  }

  /**
   * Stores value only when strictly greater than the stored one, with a missing key treated as 0,
   * so zero or negative values are never written to a new key. Example: stored 12, value 15 writes
   * 15 and returns true; value 12 writes nothing and returns false.
   */
  public boolean addValueIfHigher(String key, int value) {
    boolean updated = false;
    int oldValue = this.preferences.getInt(key, 0);
    if (value > oldValue) {
      this.preferences.edit().putInt(key, value).commit();
      updated = true;
    }
    return updated;
  }

  /**
   * All six removals go through one editor and one commit, so the selections are cleared together;
   * afterwards each reads as false.
   */
  public void clearUserChallengeSelections() {
    this.preferences.edit().remove(KEY_CHALLENGE_COUNTRY_TO_FLAG).remove(KEY_CHALLENGE_CAPITAL_TO_FLAG)
        .remove(KEY_CHALLENGE_COUNTRY_TO_CAPITAL).remove(KEY_CHALLENGE_CAPITAL_TO_COUNTRY)
        .remove(KEY_CHALLENGE_FLAG_TO_COUNTRY).remove(KEY_CHALLENGE_FLAG_TO_CAPITAL).commit();
  }

  public void addFloatValue(String key, float value) {
    this.preferences.edit().putFloat(key, value).commit();

  }

  /**
   * Writes the whole record in a single commit so readers never see fields from two different
   * games, and resets the UPDATED flag to false so UserAccountManager treats the new score as not
   * yet uploaded.
   */
  public void updateUserNewChallengeScore(UserChallengeScore userScore) {
    this.preferences.edit().putBoolean(KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED, false).putInt(KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE, userScore.getTotalScore()).
    putInt(KEY_USER_CHALLENGE_SCORE, userScore.getScore()).putInt(KEY_USER_CHALLENGE_CORRECT, userScore.getCorrectAnswers()).
    putInt(KEY_USER_CHALLENGE_INCORRECT, userScore.getIncorrectAnswers()).putFloat(KEY_USER_CHALLENGE_ACCURACY_BONUS, userScore.getAccuracyBonus()).
    putFloat(KEY_USER_CHALLENGE_LEVEL_BONUS, userScore.getLevelBonus()).putFloat(KEY_USER_CHALLENGE_MODE_BONUS, userScore.getModeBonus()).commit();
  }

  /**
   * Rebuilds a UserChallengeScore from the stored keys; before any record was saved every field
   * comes back as 0.
   */
  public UserChallengeScore getUserCurrentChallengeScore() {
    UserChallengeScore userScore = new UserChallengeScore();
    userScore.setTotalScore(this.preferences.getInt(KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE, 0));
    userScore.setScore(this.preferences.getInt(KEY_USER_CHALLENGE_SCORE, 0));
    userScore.setCorrectAnswers(this.preferences.getInt(KEY_USER_CHALLENGE_CORRECT, 0));
    userScore.setIncorrectAnswers(this.preferences.getInt(KEY_USER_CHALLENGE_INCORRECT, 0));
    userScore.setAccuracyBonus(this.preferences.getFloat(KEY_USER_CHALLENGE_ACCURACY_BONUS, 0));
    userScore.setLevelBonus(this.preferences.getFloat(KEY_USER_CHALLENGE_LEVEL_BONUS, 0));
    userScore.setModeBonus(this.preferences.getFloat(KEY_USER_CHALLENGE_MODE_BONUS, 0));
    return userScore;
  }

  /**
   * Sound is off until setShouldPlaySounds(true) has been stored.
   */
  public boolean shouldPlaySounds() {
    return this.preferences.getBoolean(KEY_SHOULD_PLAY_SOUND, false);
  }

  public void setShouldPlaySounds(boolean should) {
    this.preferences.edit().putBoolean(KEY_SHOULD_PLAY_SOUND, should).commit();
  }

  /**
   * Private, so the rating dialog counter is only reachable through getDisplayCount and
   * setDisplayCount.
   */
  private static final String KEY_RATING_DIALOG_DISPLAY_COUNT = "key_rating_dialog_display_count";


  public int getDisplayCount() {
    return this.preferences.getInt(KEY_RATING_DIALOG_DISPLAY_COUNT, 0);
  }

  public void setDisplayCount(int count) {
    this.preferences.edit().putInt(KEY_RATING_DIALOG_DISPLAY_COUNT, count).commit();
  }

  /**
   * Returns 0 for a key that was never written.
   */
  public long getLong(String key) {
    return this.preferences.getLong(key, 0l);
  }

  public void setLong(String key, long value) {
    this.preferences.edit().putLong(key, value).commit();
  }

}
