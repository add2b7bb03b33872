/*
 * Robolectric tests cover the global score flow against a score server running on this machine,
 * started fresh for each test. A new high score recorded through UserAccountManager queues a start
 * of UserGlobalScoreService, and runStartedService takes that intent and runs onHandleIntent
 * directly on the test thread. The stored updated flag and the server's leaderboard are then
 * checked. serverDown makes the server unreachable, which exercises the retry path and the
 * statistics screen's error view. The wc.service.url property carries the server address to the
 * app.
 */
package beltenex.flags.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import beltenex.flags.R;
import beltenex.flags.activity.ScoreboardActivity;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.UserGlobalPosition;
import beltenex.flags.utils.PersistanceManager;
import beltenex.flags.utils.UserAccountManager;
import beltenex.flags.utils.WorldCitizenWebService;
import scoreserver.ScoreServer;

/**
 * J6 (a new challenge high score is uploaded by UserGlobalScoreService, a failed upload is retried) and
 * J7 (the global leaderboard on the statistics screen), against the score-server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalScoresTest {

    private ScoreServer server;
    private Application app;
    private UserAccountManager account;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        account = WCApp.getUserAccountManager();
        server = new ScoreServer();
        server.start(0);
        // The URL is built from getPort after start, since the port is only known once the server
        // is running.
        System.setProperty("wc.service.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wc.service.url");
        WCApp.getAppDatabase().close();
    }

    /** Points the app at a port where nothing listens. */
    private void serverDown() throws Exception {
        // Stopping, starting and stopping again leaves getPort naming a port the server held last
        // and no longer listens on, and the URL is pointed there.
        server.stop();
        server.start(0);
        server.stop();
        System.setProperty("wc.service.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Runs the service that the last startService call asked for, as the system would. */
    private void runStartedService() {
        // Takes the oldest queued service start. Checking its component ensures it is the score
        // upload and not some other service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UserGlobalScoreService.class.getName(), intent.getComponent().getClassName());
        // create() runs the service's onCreate, then onHandleIntent is called synchronously, so
        // the upload has finished before the asserts.
        Robolectric.buildService(UserGlobalScoreService.class, intent).create().get().onHandleIntent(intent);
    }

    private boolean scoreUpdated() {
        return WCApp.getPersistanceManager().getBoolean(PersistanceManager.KEY_USER_CHALLENGE_TOTAL_SCORE_UPDATED);
    }

    @Test
    public void newHighScoreIsUploadedAndMarkedUpdated() {
        account.setUser("Ann");
        // The call returns true because the score is higher. The last argument, 60, becomes the
        // local challenge score, while the board later shows 180, the first argument.
        assertTrue(account.updateNewScoreIfHigher(180, 12, 3, 1.2f, 2f, 1.5f, 60));
        assertEquals(60, account.getUserChallengeScore().getScore());
        runStartedService();

        assertTrue(scoreUpdated());
        List<UserGlobalPosition> board = WorldCitizenWebService.getGlobalLeaderboard(account.getAccountId());
        assertEquals(1, board.size());
        assertEquals("Ann", board.get(0).getName());
        assertEquals(1, board.get(0).getPosition());
        assertEquals(180, board.get(0).getScore());

        // Nothing left to retry once the server has it.
        account.updateGlobalScoreIfNeeded();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void uploadWithoutNameOrServerStaysNotUpdatedAndIsRetried() throws Exception {
        // Without a username nothing is sent.
        account.updateNewScoreIfHigher(90, 8, 2, 1f, 1f, 1f, 40);
        runStartedService();
        assertFalse(scoreUpdated());
        assertTrue(WorldCitizenWebService.getGlobalLeaderboard(account.getAccountId()).isEmpty());

        // With the server down the score stays not updated, so it is sent again later.
        account.setUser("Ann");
        serverDown();
        // The score is still not updated, so this call queues an upload. It fails against the
        // closed port, the flag stays false, and the next call queues another.
        account.updateGlobalScoreIfNeeded();
        runStartedService();
        assertFalse(scoreUpdated());
        account.updateGlobalScoreIfNeeded();
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void statisticsScreenShowsLeaderboardOrError() throws Exception {
        // The scores go straight to the server. Bob's 300 must rank first, above Ann's 120.
        assertTrue(WorldCitizenWebService.updateUserScore("Ann", 120, 10, 2, 1f, 1f, 1f, 60, "id-ann", "en"));
        assertTrue(WorldCitizenWebService.updateUserScore("Bob", 300, 20, 1, 1f, 1f, 1f, 100, "id-bob", "en"));

        ScoreboardActivity screen = Robolectric.setupActivity(ScoreboardActivity.class);
        TableLayout table = screen.findViewById(R.id.statistics_global_score_table);
        // Rows arrive from a background request, so the table is polled until both are present.
        waitFor(() -> table.getChildCount() == 2);
        assertRow(table, 0, "1", "Bob", "300");
        assertRow(table, 1, "2", "Ann", "120");
        assertEquals(View.GONE, screen.findViewById(R.id.statistics_global_score_error).getVisibility());
        // Opening the screen also sends a tracking event for showing the scores.
        Map<String, String> hit = lastHit();
        assertEquals("SCOREBOARD", hit.get("category"));
        assertEquals("show_scores", hit.get("action"));

        serverDown();
        ScoreboardActivity offline = Robolectric.setupActivity(ScoreboardActivity.class);
        View error = offline.findViewById(R.id.statistics_global_score_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // When the request fails, the error view appears and no rows are added.
        assertEquals(0, ((TableLayout) offline.findViewById(R.id.statistics_global_score_table)).getChildCount());
    }

    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = WCApp.getTracker().getSentHits();
        return hits.get(hits.size() - 1);
    }

    private static void assertRow(TableLayout table, int index, String... cells) {
        TableRow row = (TableRow) table.getChildAt(index);
        // The cell count must match exactly (position, name, score), so any extra column fails
        // here.
        assertEquals(cells.length, row.getChildCount());
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i], ((TextView) row.getChildAt(i)).getText().toString());
        }
    }

    /** Lets the leaderboard task run in the background and post its result to the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Sleeping before each idle gives the background task time to post before the looper runs.
        // At most 250 rounds of 20 ms are tried before the final assert.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
