/*
 * Uploads the stored challenge score of the signed-in account on the IntentService worker thread.
 * It sends the score breakdown, the account id and the device language, then passes the service's
 * success flag to setScoreUpdated.
 */
package beltenex.flags.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.Locale;

import beltenex.flags.application.WCApp;
import beltenex.flags.model.UserChallengeScore;
import beltenex.flags.utils.MyLog;
import beltenex.flags.utils.UserAccountManager;
import beltenex.flags.utils.WorldCitizenWebService;

public class UserGlobalScoreService extends IntentService {

    /**
     * The system creates the service through this no-argument constructor, and the name labels its
     * worker thread.
     */
    public UserGlobalScoreService() {
        super("UserGlobalScoreService");
    }

    public UserGlobalScoreService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserAccountManager userAccountManager = WCApp.getUserAccountManager();
        UserChallengeScore userScore = userAccountManager.getUserChallengeScore();

        // With no username, nothing is sent and the updated flag is left as it was.
        if (userAccountManager.getUsername() != null) {
            // Only the language code of the default locale is used, e.g. "en".
            String locale = Locale.getDefault().getLanguage();
            boolean result = WorldCitizenWebService.updateUserScore(userAccountManager.getUsername(),
                    userScore.getTotalScore(), userScore.getCorrectAnswers(), userScore.getIncorrectAnswers(),
                    userScore.getAccuracyBonus(), userScore.getLevelBonus(), userScore.getModeBonus(),
                    userScore.getScore(), userAccountManager.getAccountId(), locale);
            userAccountManager.setScoreUpdated(result);
            MyLog.D("service", "service returned: " + result);
        }
    }

}
