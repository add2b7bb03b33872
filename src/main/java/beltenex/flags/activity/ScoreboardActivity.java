/*
 * Shows the player's locally stored statistics, a version line and a contact link that opens an
 * e-mail chooser, then fetches the global leaderboard in a background task and fills a table with
 * it. onCreate sets all of this up in one pass: local stats are drawn only when PersistanceManager
 * returns some, and the leaderboard request is keyed by the account id from UserAccountManager.
 * The AsyncTask makes the web call off the main thread and adds rows on the main thread in
 * onPostExecute, showing the error view when the list comes back empty.
 */
package beltenex.flags.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.UserGlobalPosition;
import beltenex.flags.model.UserLocalStats;
import beltenex.flags.utils.AnalyticsManager;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.UserAccountManager;
import beltenex.flags.utils.WorldCitizenWebService;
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

    /**
     * Acts only for the e-mail view's id; the chooser lets the player pick a mail app with the
     * recipient and subject filled in.
     */
    private View.OnClickListener onClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.dialog_about_email) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@quizapps.example" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Message from World Citizen app 3.1.7");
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
        // With no stored stats the holder keeps its layout state.
        if (userLocalStats != null)
            gameStatsHolder.updateStats(userLocalStats);

        TextView version = (TextView) findViewById(R.id.dialog_about_version);
        version.setText(getString(R.string.app_version, "3.1.7"));

        TextView email = (TextView) findViewById(R.id.dialog_about_email);
        email.setOnClickListener(onClickListener);

        table = (TableLayout) findViewById(R.id.statistics_global_score_table);
        errorView = findViewById(R.id.statistics_global_score_error);
        userAccountManager = WCApp.getUserAccountManager();
        // The account id is the task's first and only parameter, read as params[0] in
        // doInBackground.
        new LoadLeaderboardTask().execute(userAccountManager.getAccountId());
        AnalyticsManager.logShowScores("SCOREBOARD");
    }

    /*
     * Fetch the global leaderboard off the main thread and put one row (position, name, score) per user in the table
     */
    private class LoadLeaderboardTask extends AsyncTask<String, Void, ArrayList<UserGlobalPosition>> {

        @Override
        protected ArrayList<UserGlobalPosition> doInBackground(String... params) {
            return WorldCitizenWebService.getGlobalLeaderboard(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<UserGlobalPosition> positions) {
            // An empty list means the server could not be reached or had no scores.
            if (positions.isEmpty())
                errorView.setVisibility(View.VISIBLE);
            for (UserGlobalPosition position : positions) {
                TableRow row = new TableRow(ScoreboardActivity.this);
                // Each row gets three cells in this order: rank, name, score; a user ranked 3 with
                // 1200 points becomes "3", the name, "1200".
                for (String text : new String[]{String.valueOf(position.getPosition()), position.getName(), String.valueOf(position.getScore())}) {
                    TextView cell = new TextView(ScoreboardActivity.this);
                    cell.setText(text);
                    // Values are in pixels, giving 16 on the sides and 4 above and below each
                    // cell.
                    cell.setPadding(16, 4, 16, 4);
                    row.addView(cell);
                }
                table.addView(row);
            }
        }
    }
}
