/*
 * Checks the premium screens (commands, world settings, chat and statistics) against the test
 * server. It also checks that a free server, or one whose plan is unknown, gets a dialog leading
 * to the console instead.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.fragments.CommandsFragment;
import com.teldeno.mcguicontrol.mcguicontrol.fragments.ConsoleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumScreensTest extends AppTest {

    /**
     * These follow the order of the flag array the server keeps for each world: boxesShow compares
     * box i with flag i, so block_pvp is flag 3.
     */
    private static final int[] FLAG_BOXES = {R.id.block_fall_damage, R.id.block_all_explosions, R.id.block_creepers,
            R.id.block_pvp, R.id.block_all_dmg, R.id.block_mob_spawning, R.id.combatLog, R.id.dont_lose_inv_on_death,
            R.id.block_fire_spread, R.id.block_lava_spread, R.id.block_fire_block_dmg, R.id.auto_respawn,
            R.id.bloodEffects};

    private void startPremium(int screen) {
        startWithServer();
        MainActivity.isPremium = true;
        navigate(screen);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void aFreeServerIsLedToTheConsole() {
        startWithServer();
        navigate(R.id.nav_commands);
        assertTrue(shown() instanceof CommandsFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(shown() instanceof ConsoleFragment);
        // In the dialog case, no commands may be loaded from the server.
        assertEquals(0, count("getEnabledCommands"));
    }

    @Test
    public void aServerWhosePlanIsUnknownIsLedToTheConsoleToo() {
        storeServers("Survival;127.0.0.1:" + server.port() + ";WRONGCODE0");
        startApp();
        navigate(R.id.nav_world_settings);
        // A wrong code leaves the plan unknown, and the screen still shows the dialog.
        assertEquals(null, MainActivity.isPremium);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(shown() instanceof ConsoleFragment);
    }

    @Test
    public void commandsMoveAcrossWhenTapped() {
        startPremium(R.id.nav_commands);
        waitFor("the commands", () -> items(R.id.lv_available_commands).equals(Arrays.asList("fly", "weather"))
                && items(R.id.lv_enabled_commands).equals(Arrays.asList("gamemode", "give", "time", "tp")));

        // Tapping "weather", row 1 of the available list, enables it on the server and moves it to
        // the enabled list.
        shadowOf(list(R.id.lv_available_commands)).performItemClick(1);
        waitForSnackbar("You have enabled the command weather");
        waitFor("weather enabled", () -> items(R.id.lv_enabled_commands).contains("weather"));
        assertEquals(Arrays.asList("fly"), items(R.id.lv_available_commands));
        assertTrue(server.enabledCommands.contains("weather"));

        shadowOf(list(R.id.lv_enabled_commands)).performItemClick(0);
        // Tapping "gamemode", row 0 of the enabled list, disables it and places it after "fly" in
        // the available list.
        waitFor("gamemode disabled", () -> items(R.id.lv_available_commands).equals(Arrays.asList("fly", "gamemode")));
        assertTrue(server.disabledCommands.contains("gamemode"));
    }

    private boolean boxesShow(String world) {
        boolean[] flags = server.worlds.get(world);
        for (int i = 0; i < FLAG_BOXES.length; i++) {
            if (((CheckBox) view(FLAG_BOXES[i])).isChecked() != flags[i]) return false;
        }
        return true;
    }

    @Test
    public void worldSettingsShowAndSetTheSelectedWorldsFlags() {
        startWithServer();
        // Recording starts before the screen opens so that every snackbar of the first load is
        // caught, and exactly one must appear.
        List<String> snackbars = recordSnackbars();
        MainActivity.isPremium = true;
        navigate(R.id.nav_world_settings);
        Spinner worlds = view(R.id.worldSpinner);
        waitFor("the worlds", () -> worlds.getCount() == 3 && boxesShow("world"));
        assertEquals(Arrays.asList("You loaded the worldsettings for world"), snackbars);

        CheckBox pvp = view(R.id.block_pvp);
        // Clicking the box sends the new flag value, which is true for PvP here.
        pvp.performClick();
        waitFor("the flag", () -> server.worlds.get("world")[3]);
        waitForSnackbar("You have set Block PvP to true");

        // Switching worlds fills the boxes with the nether's flags. This must not send any set, so
        // the nether's flags and the count of WS queries stay the same.
        boolean[] nether = server.worlds.get("world_nether").clone();
        int sets = count("WS");
        worlds.setSelection(1);
        waitFor("the nether's flags", () -> boxesShow("world_nether"));
        assertArrayEquals(nether, server.worlds.get("world_nether"));
        assertEquals(sets, count("WS"));
    }

    @Test
    public void chatShowsAndSendsAsConsole() {
        startPremium(R.id.nav_chat);
        waitFor("the chat", () -> items(R.id.chat_list).equals(Arrays.asList("Steve: hi", "Alex: hello Steve")));

        view(R.id.btn_chat_send).performClick();
        // An empty message is refused without any chat query.
        waitForSnackbar("Please enter a message");
        assertEquals(0, count("chat"));

        EditText message = view(R.id.et_chat);
        message.setText("hello there");
        view(R.id.btn_chat_send).performClick();
        waitFor("the new line", () -> items(R.id.chat_list).contains("CONSOLE: hello there"));
        assertEquals("", message.getText().toString());
        assertTrue(server.chatLog.contains("CONSOLE: hello there"));

        message.setText("bye");
        // The send is held while the field changes to "bye for now"; the message is still sent,
        // and the newer text stays.
        holdTasks();
        view(R.id.btn_chat_send).performClick();
        message.setText("bye for now");
        runHeldTasks();
        idle();
        assertTrue(server.chatLog.contains("CONSOLE: bye"));
        assertEquals("bye for now", message.getText().toString());
    }

    @Test
    public void statisticsFollowTheChosenPlayer() {
        startPremium(R.id.nav_statistics);
        Spinner players = view(R.id.players_spinner);
        waitFor("Steve's counters", () -> players.getCount() == 2 && text(R.id.tv_kills).equals("12"));
        // Time since death is shown in minutes.
        assertEquals("30 minutes", text(R.id.tv_time_since_death));

        players.setSelection(1);
        waitFor("Alex's counters", () -> text(R.id.tv_kills).equals("4"));
        assertEquals("8", text(R.id.tv_deaths));
        assertEquals("60 minutes", text(R.id.tv_time_since_death));
        assertEquals("2", text(R.id.tv_left_game));

        // Waits for one more load of the player names and of the statistics, after which Alex must
        // still be selected with his own counters.
        waitForQuery("getOnlinePlayerNames", () -> { });
        waitForQuery("getStatistics", () -> { });
        assertEquals("Alex", players.getSelectedItem().toString());
        assertEquals("4", text(R.id.tv_kills));
    }
}
