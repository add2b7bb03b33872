package beltenex.flags.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.UserLocalStats;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.UserAccountManager;
import beltenex.flags.view.GameStatsHolder;

/**
 * Scene with the user's local statistics, app version and contact e-mail
 */
public class ScoreboardActivity extends ParentActivity {
    private PersistanceManager persistanceManager;
    private GameStatsHolder gameStatsHolder;
    private UserLocalStats userLocalStats;
    private UserAccountManager userAccountManager;

    private TableLayout table;
    private View errorView;

    private View.OnClickListener onClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the e-mail view triggers this. The chooser lets the user pick which mail app
            // sends the message.
            if(v.getId() == R.id.dialog_about_email) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@quizapps.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Message from World Citizen app 3.1.7");
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        gameStatsHolder = (GameStatsHolder) findViewById(R.id.statistics_local_score_holder);

        persistanceManager = WCApp.getPersistanceManager();
        // build an ad request
        initAdManager(true);

        userLocalStats = persistanceManager.getUserLocalStats();
        // With no stored stats, the holder keeps whatever its layout shows by default.
        if (userLocalStats != null)
            gameStatsHolder.updateStats(userLocalStats);

        TextView version = (TextView) findViewById(R.id.dialog_about_version);
        // The version is inserted into a formatted string resource, so the surrounding text stays
        // localized.
        version.setText(getString(R.string.app_version, "3.1.7"));

        TextView email = (TextView) findViewById(R.id.dialog_about_email);
        email.setOnClickListener(onClickListener);

    }
}
