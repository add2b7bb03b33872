package beltenex.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beltenex.flags.activity.MainMenuActivity;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Game;

/**
 * J1: WCApp from the manifest copies and opens the bundled country DB, and the main menu opens.
 * Also the README's start command: it launches MainMenuActivity under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeDatabase() {
        WCApp.getAppDatabase().close();
    }

    @Test
    public void appStartsWithCountriesAndMainMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WCApp);
        for (int level : new int[]{Game.GAME_LEVEL_EASY, Game.GAME_LEVEL_MEDIUM, Game.GAME_LEVEL_HARD}) {
            assertTrue(WCApp.getAppDatabase().getCountries(level).size() >= 25);
        }
        // Any other level, such as "all", has no filter and gives every country.
        assertEquals(WCApp.getAppDatabase().fetchAllCountries().size(),
                WCApp.getAppDatabase().getCountries(Game.GAME_LEVEL_ALL).size());

        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        shadowOf(Looper.getMainLooper()).idle(); // the layout pass
        int[] buttons = {R.id.main_menu_classic_mode_btn, R.id.main_menu_challenge_mode_btn,
                R.id.main_menu_scoreboard_btn, R.id.main_menu_achievement_btn,
                R.id.main_menu_country_list_btn, R.id.main_menu_about_btn};
        for (int id : buttons) {
            View button = menu.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // On the screen with room of its own, not squeezed out by the ad banner below.
            assertTrue(button.getGlobalVisibleRect(new Rect()));
        }
    }
}
