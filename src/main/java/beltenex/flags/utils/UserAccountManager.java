/*
 * Keeps the user's name, account id and name-chosen flag in fields mirrored into
 * PersistanceManager, and decides when to start UserGlobalScoreService to upload the best
 * challenge score. updateNewScoreIfHigher stores a better score, which also resets the stored
 * uploaded flag to false, then starts the service. setScoreUpdated records the outcome of an
 * upload. updateGlobalScoreIfNeeded starts the service again whenever a positive best score is
 * stored but not marked as uploaded, so an upload that did not finish is retried on a later call.
 */
package beltenex.flags.utils;

import static beltenex.flags.utils.PersistanceManager.KEY_USER_ACCOUNT_CREATED;
import static beltenex.flags.utils.PersistanceManager.KEY_USER_ACCOUNT_ID;
import static beltenex.flags.utils.PersistanceManager.KEY_USER_ACCOUNT_NAME;
import static beltenex.flags.utils.PersistanceManager.KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED;
import static beltenex.flags.utils.PersistanceManager.KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE;

import android.content.Context;
import android.content.Intent;

import beltenex.flags.model.UserChallengeScore;
import beltenex.flags.service.UserGlobalScoreService;

public class UserAccountManager {

  private String username;
  private String accountId;
  private final PersistanceManager persitanceManager;
  private boolean isUsernameUpdated;
  private final Context context;

  /**
   * Loads the cached values from storage; when no account id was ever stored, the device id is
   * adopted and persisted, so later instances read that stored id instead of asking for the device
   * id again.
   */
  public UserAccountManager(PersistanceManager persitanceManager, Context context) {
    this.persitanceManager = persitanceManager;
    this.context = context;
    this.username = persitanceManager.getStringValue(KEY_USER_ACCOUNT_NAME);
    this.accountId = persitanceManager.getStringValue(KEY_USER_ACCOUNT_ID);
    this.isUsernameUpdated = persitanceManager.getBoolean(KEY_USER_ACCOUNT_CREATED);
    if (this.accountId == null) {
      // No stored account id yet: use the device id.
      setAccountId(StringHelper.getDeviceId(context));
    }
  }

  public String getUsername() {
    return username;
  }

  /**
   * Marks the account as created both in memory and in storage, so isUsernameUpdated stays true
   * after a restart.
   */
  public void setUser(String username) {
    setUsername(username);
    this.isUsernameUpdated = true;
    persitanceManager.addValue(KEY_USER_ACCOUNT_CREATED, true);
  }

  private void setUsername(String username) {
    this.username = username;
    persitanceManager.addValue(KEY_USER_ACCOUNT_NAME, username);
  }

  public String getAccountId() {
    return accountId;
  }

  private void setAccountId(String accountId) {
    this.accountId = accountId;
    persitanceManager.addValue(KEY_USER_ACCOUNT_ID, accountId);
  }

  public boolean isUsernameUpdated() {
    return this.isUsernameUpdated;
  }

  /**
   * Compares totalScore with the stored best, where a missing best counts as 0. Example: with a
   * stored 500, totalScore 480 returns false and writes nothing, while 620 saves the full record,
   * starts the upload service and returns true. The UserChallengeScore constructor takes score
   * last, after the three bonuses.
   */
  public boolean updateNewScoreIfHigher(int totalScore, int correct, int incorrect, float accuracyBonous, float levelBonus, float modeBonus, int score) {
    boolean updated = false;
    int currentTotalScore = this.persitanceManager.getValue(KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE);
    if (totalScore > currentTotalScore) {
      UserChallengeScore userScore = new UserChallengeScore(totalScore, correct, incorrect, accuracyBonous, levelBonus, modeBonus, score);
      this.persitanceManager.updateUserNewChallengeScore(userScore);
      context.startService(new Intent(context, UserGlobalScoreService.class));
      updated = true;
    }
    return updated;
  }

  /**
   * Both conditions are needed: a score of 0 means nothing was ever achieved, and a set UPDATED
   * flag means the stored best was already uploaded.
   */
  public void updateGlobalScoreIfNeeded() {
    int currentTotalScore = this.persitanceManager.getValue(KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE);
    boolean hasBeenUpdated = this.persitanceManager.getBoolean(KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED);
    if (currentTotalScore > 0 && !hasBeenUpdated) {
      context.startService(new Intent(context, UserGlobalScoreService.class));
    }
  }

  /**
   * Meant to record the upload outcome so that updateGlobalScoreIfNeeded stops or keeps starting
   * the service.
   */
  public void setScoreUpdated(boolean isUpdated) {
    this.persitanceManager.addValue(KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED, isUpdated);
  }

  public UserChallengeScore getUserChallengeScore() {
    return this.persitanceManager.getUserCurrentChallengeScore();
  }

  public int getChallengeHighScore() {
    return this.persitanceManager.getValue(KEY_USER_CHALLENGE_TOTAL_SCORE_VALUE);
  }

}
