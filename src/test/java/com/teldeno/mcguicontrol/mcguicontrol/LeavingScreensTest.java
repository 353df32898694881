/*
 * Holds every AsyncTask and moves through many screens while their loads and sends wait. It then
 * runs them all and checks that the late answers do not break the app and that the burn and op
 * commands still reached the server.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answers that arrive after their screen was left. */
public class LeavingScreensTest extends AppTest {

    @Test
    public void answersForScreensAlreadyLeftAreDroppedAndCommandsStillSent() {
        startWithServer();
        MainActivity.isPremium = true;
        navigate(R.id.nav_gallery);
        waitFor("the players", () -> items(R.id.listview_players).size() == 2);
        shadowOf(list(R.id.listview_players)).performItemClick(0);
        idle();
        holdTasks();
        view(R.id.btn_detail_burn).performClick();

        for (int screen : new int[] {R.id.nav_gallery, R.id.nav_statistics, R.id.nav_chat}) {
            navigate(screen);
            // Each of these screens starts a timer task, and waiting for it makes sure the task is
            // held before the screen is left.
            waitForHeldTask();
        }
        navigate(R.id.nav_manage);
        navigate(R.id.nav_world_settings);
        navigate(R.id.nav_commands);
        navigate(R.id.nav_operators);
        ((EditText) view(R.id.tf_op)).setText("Alex");
        view(R.id.btn_op).performClick();
        navigate(R.id.nav_MOTD);
        view(R.id.btn_set_motd).performClick();
        navigate(R.id.nav_send);
        ((EditText) view(R.id.et_code)).setText(CODE);
        view(R.id.load_servers).performClick();
        navigate(R.id.nav_manage);

        runHeldTasks();
        idle();
        // A second round runs any tasks that the first round's results started.
        runHeldTasks();
        idle();
        assertTrue(server.log.contains("Applied burn to Steve"));
        assertTrue(server.operators.contains("Alex"));
    }
}
