/*
 * Runs the whitelist and operators screens against a server that starts with Steve and Notch
 * whitelisted, the whitelist off and Steve as the only operator. Both the lists shown and the
 * server's own state are checked after each button or long press.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WhitelistOperatorsTest extends AppTest {

    private String status() {
        return ((TextView) view(R.id.whitelist_status)).getText().toString();
    }

    @Test
    public void whitelistShowsStatusSwitchesAndRemoves() {
        startWithServer();
        navigate(R.id.nav_manage);
        waitFor("the whitelist", () -> items(R.id.whitelist).equals(Arrays.asList("Steve", "Notch")));
        waitFor("the status", () -> status().equals("Whitelist: OFF"));

        // Each button must change the server's flag as well as the status text, so both are
        // checked.
        view(R.id.btn_activate_whitelist).performClick();
        waitFor("the status ON", () -> status().equals("Whitelist: ON"));
        assertEquals(true, server.whitelistOn);
        view(R.id.btn_deactivate_whitelist).performClick();
        waitFor("the status OFF", () -> status().equals("Whitelist: OFF"));
        assertEquals(false, server.whitelistOn);

        // Item 1 is Notch, so only Steve may remain, on screen and on the server.
        longPress(list(R.id.whitelist), 1);
        waitFor("the removal", () -> items(R.id.whitelist).equals(Collections.singletonList("Steve")));
        assertFalse(server.whitelist.contains("Notch"));
    }

    @Test
    public void twoQuickLongPressesRemoveTheTwoNamesPressed() {
        startWithServer();
        navigate(R.id.nav_manage);
        waitFor("the whitelist", () -> items(R.id.whitelist).equals(Arrays.asList("Steve", "Notch")));
        // Background work is held so both long presses happen while the list still shows Steve,
        // Notch. The second press at index 1 must still remove Notch, not whatever sits at index 1
        // after the first removal.
        holdTasks();
        longPress(list(R.id.whitelist), 0);
        longPress(list(R.id.whitelist), 1);
        // After the first two held tasks only Steve is gone; the remaining ones then remove Notch
        // as well.
        runHeldTasks(2);
        idle();
        assertEquals(Collections.singletonList("Notch"), items(R.id.whitelist));
        runHeldTasks();
        idle();
        assertEquals(Collections.emptySet(), server.whitelist);
        assertTrue(showsSnackbar("Removed Notch from the whitelist"));
    }

    @Test
    public void operatorsOpRefuseAnEmptyNameAndDeop() {
        startWithServer();
        navigate(R.id.nav_operators);
        waitFor("the operators", () -> items(R.id.lv_operators).equals(Collections.singletonList("Steve")));
        EditText name = view(R.id.tf_op);

        // With the name field empty no op is sent, so with op Alex and deop Steve exactly 2
        // command queries are counted at the end.
        view(R.id.btn_op).performClick();
        waitForSnackbar("Please enter a name");

        name.setText("Alex");
        view(R.id.btn_op).performClick();
        waitForSnackbar("You opped Alex");
        assertEquals("", name.getText().toString());
        waitFor("the new operator", () -> items(R.id.lv_operators).equals(Arrays.asList("Steve", "Alex")));

        longPress(list(R.id.lv_operators), 0);
        waitForSnackbar("You deopped Steve");
        waitFor("the deop", () -> items(R.id.lv_operators).equals(Collections.singletonList("Alex")));
        assertEquals(Collections.singleton("Alex"), server.operators);
        assertEquals(2, count("command"));
    }
}
