/*
 * Checks that the MOTD screen loads the server's MOTD, inserts format codes at the cursor, and
 * sets the edited text.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MOTDTest extends AppTest {

    @Test
    public void loadsInsertsCodesAtTheCursorAndSets() {
        startWithServer();
        navigate(R.id.nav_MOTD);
        waitFor("the MOTD", () -> ((EditText) view(R.id.motd)).getText().toString().equals("§aA Minecraft Server"));
        EditText motd = view(R.id.motd);

        motd.setText("Welcome home");
        motd.setSelection(0);
        // With the cursor at 0, gold puts "§6" in front and moves the cursor past it to 2.
        view(R.id.btn_gold).performClick();
        assertEquals("§6Welcome home", motd.getText().toString());
        assertEquals(2, motd.getSelectionStart());
        motd.setSelection("§6Welcome ".length());
        view(R.id.btn_bold).performClick();
        // Bold at index 10 inserts "§l" and moves the cursor to 12, where reset then inserts "§r".
        view(R.id.btn_reset).performClick();
        assertEquals("§6Welcome §l§rhome", motd.getText().toString());

        view(R.id.btn_set_motd).performClick();
        waitForSnackbar("Set MOTD to: §6Welcome §l§rhome");
        assertEquals("§6Welcome §l§rhome", server.motd);

        // Opening the screen again must load the MOTD that was just set.
        navigate(R.id.nav_MOTD);
        waitFor("the MOTD again", () -> ((EditText) view(R.id.motd)).getText().toString().equals("§6Welcome §l§rhome"));
    }
}
