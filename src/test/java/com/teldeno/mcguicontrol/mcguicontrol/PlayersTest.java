/*
 * Checks the online-players list against the test server's two players: the rows, the heal and
 * kick buttons, the empty case, and the detail screen for premium and free servers.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.fragments.ConsoleFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.PlayerDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayersTest extends AppTest {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The server starts with Steve and Alex online, so the list is ready once it has two rows.
     */
    private ListView showPlayers() {
        navigate(R.id.nav_gallery);
        waitFor("the players", () -> items(R.id.listview_players).size() == 2);
        return list(R.id.listview_players);
    }

    @Test
    public void listsPlayersHealsAndKicks() {
        startWithServer();
        ListView players = showPlayers();
        View alex = players.getChildAt(1);
        assertEquals("Steve", text(players.getChildAt(0), R.id.name));
        // Health is shown with two decimals, so 20.0 reads "20.00" and Alex's 7.5 reads "7.50".
        assertEquals("20.00", text(players.getChildAt(0), R.id.health));
        assertEquals("Alex", text(alex, R.id.name));
        assertEquals("CREATIVE", text(alex, R.id.gamemode));
        assertEquals("7.50", text(alex, R.id.health));

        alex.findViewById(R.id.btn_heal).performClick();
        // Healing sets the server's stored health to 20.0.
        waitFor("the heal", () -> server.players.get("Alex").health == 20.0);
        waitForSnackbar("Alex got healed");

        alex.findViewById(R.id.btn_kick).performClick();
        waitFor("the kick", () -> !server.players.containsKey("Alex"));
        // The kick does not remove the row itself; the list shrinks on a later refresh.
        waitFor("the next refresh", () -> items(R.id.listview_players).size() == 1);
        assertEquals("Steve", text(list(R.id.listview_players).getChildAt(0), R.id.name));
    }

    @Test
    public void saysWhenNobodyIsOnlineAndEmptiesTheList() {
        startWithServer();
        showPlayers();
        synchronized (server) {
            server.players.clear();
        }
        // Pausing and resuming makes the screen load again, this time finding nobody online.
        controller.pause().resume();
        waitForSnackbar("Nobody is online!");
        assertEquals(0, items(R.id.listview_players).size());
    }

    @Test
    public void detailButtonsTrollThePlayerOnPremium() {
        startWithServer();
        MainActivity.isPremium = true;
        shadowOf(showPlayers()).performItemClick(0);
        idle();
        assertTrue(shown() instanceof PlayerDetailFragment);
        // The title shows the chosen player's name.
        assertEquals("Steve details", activity.getTitle().toString());

        view(R.id.btn_detail_burn).performClick();
        waitFor("the troll", () -> server.log.contains("Applied burn to Steve"));
        waitForSnackbar("You have applied burn to the player Steve");
    }

    @Test
    public void detailsOfAFreeServerLeadToTheConsole() {
        startWithServer();
        shadowOf(showPlayers()).performItemClick(1);
        idle();
        assertTrue(shown() instanceof PlayerDetailFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // On a free server the detail screen shows a dialog whose neutral button closes it and
        // opens the console.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shown() instanceof ConsoleFragment);
    }
}
