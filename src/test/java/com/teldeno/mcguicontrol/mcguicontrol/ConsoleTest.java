/*
 * Drives the console and settings screens against the test server, checking the log shown, its
 * timed refresh, command sending, and the stored font size reaching the rows.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.teldeno.mcguicontrol.mcguicontrol.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsoleTest extends AppTest {

    @Test
    public void showsTheLogKeepsItFreshAndSendsACommand() {
        startWithServer();
        navigate(R.id.nav_camera);
        waitFor("the log", () -> items(R.id.lv_console).contains("Alex joined the game"));
        List<String> rows = items(R.id.lv_console);
        // The newest log line must be the list's last row.
        assertEquals("Alex joined the game", rows.get(rows.size() - 1));

        // The server answers on its own thread, so its log is changed under its lock.
        synchronized (server) {
            server.log.add("Steve left the game");
        }
        // No action is taken here, so only the fragment's timer can bring in the new line.
        waitFor("the refreshed log", () -> items(R.id.lv_console).contains("Steve left the game"));

        ((EditText) view(R.id.et_command)).setText("whitelist add Alex");
        view(R.id.btn_send_command).performClick();
        waitFor("the command's log line", () -> items(R.id.lv_console).contains("Added Alex to the whitelist"));
        assertTrue(server.whitelist.contains("Alex"));
        // A command that is still in the field when its send finishes gets cleared.
        assertEquals("", ((EditText) view(R.id.et_command)).getText().toString());

        EditText command = view(R.id.et_command);
        command.setText("whitelist add Notch");
        // From here on the send waits, so the field can change before the answer arrives. Running
        // the one held task and then idling delivers onPostExecute, which must leave the newer
        // text "op".
        holdTasks();
        view(R.id.btn_send_command).performClick();
        command.setText("op");
        runHeldTasks(1);
        idle();
        assertEquals("op", command.getText().toString());
    }

    @Test
    public void savedFontSizeReachesTheConsoleRows() {
        startWithServer();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertTrue(shown() instanceof SettingsFragment);
        // Nothing is stored yet, so the field shows the default of 10.
        assertEquals("10", ((EditText) view(R.id.et_fontsize)).getText().toString());

        ((EditText) view(R.id.et_fontsize)).setText("18");
        view(R.id.btn_save_settings).performClick();
        assertEquals(18, RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("fontsize", 0));

        navigate(R.id.nav_camera);
        waitFor("the log", () -> !items(R.id.lv_console).isEmpty());
        TextView row = list(R.id.lv_console).getChildAt(0).findViewById(R.id.consoleFont);
        // The row's text size is in pixels, so 18 sp is converted with the display metrics before
        // comparing.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                activity.getResources().getDisplayMetrics());
        assertEquals(expected, row.getTextSize(), 0.01f);
    }
}
