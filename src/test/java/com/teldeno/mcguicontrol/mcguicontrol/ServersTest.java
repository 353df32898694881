/*
 * Drives the servers screen of the running app: a server is added by typing a code and clicking
 * the load button. The test then checks the spinner items, toasts, snackbars and the "servers"
 * preference string. Stored entries read name;host:port;code and are joined by |.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.content.Context;
import android.widget.EditText;

import com.teldeno.mcguicontrol.mcguicontrol.fragments.ConsoleFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServersTest extends AppTest {

    private String stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("servers", null);
    }

    private void add(String code) {
        ((EditText) view(R.id.et_code)).setText(code);
        view(R.id.load_servers).performClick();
    }

    @Test
    public void addsAServerByItsCodeOnce() {
        startApp();

        // An unknown code gives the toast and must leave the spinner empty.
        add("WRONGCODE0");
        waitFor("the toast", () -> "Code incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.emptyList(), items(R.id.server_spinner));

        add(CODE);
        String entry = "Survival;127.0.0.1:" + server.port() + ";" + CODE;
        waitFor("the new server", () -> items(R.id.server_spinner).size() == 1);
        assertEquals(entry, stored());

        // A second add of the same code is refused, so the count and the stored string stay as
        // they were after the first add.
        add(CODE);
        waitForSnackbar("You already have added a server with that code");
        assertEquals(1, items(R.id.server_spinner).size());
        assertEquals(entry, stored());
    }

    @Test
    public void selectingAServerShowsFreeAndOpensTheConsole() {
        startApp();
        add(CODE);
        waitFor("the new server", () -> items(R.id.server_spinner).size() == 1);

        // Clicking item 0 must send an isPremium query, and the FALSE answer shows up below as the
        // Free header.
        waitForQuery("isPremium", () -> shadowOf(list(R.id.server_spinner)).performItemClick(0));

        waitFor("the Free header", () -> MainActivity.tv_name.getText().toString().equals("MCGUIControl Free"));
        assertEquals(Boolean.FALSE, MainActivity.isPremium);
        assertEquals("Console", activity.getTitle().toString());
        assertTrue(shown() instanceof ConsoleFragment);
        waitForSnackbar("Selected the server Survival");
        waitFor("the log", () -> count("getLog") > 0);
    }

    @Test
    public void startsWithTheFirstStoredServerAndDeletesOnLongPress() {
        String other = "Lobby;127.0.0.1:1;ZZZZZZZZZZ";
        storeServers("Survival;127.0.0.1:" + server.port() + ";" + CODE + "|" + other);
        startApp();

        waitFor("the Free header", () -> MainActivity.tv_name.getText().toString().equals("MCGUIControl Free"));
        assertEquals(CODE, ServersFragment.API.getCode());
        assertEquals(Arrays.asList("127.0.0.1:" + server.port() + ";" + CODE + ";Survival",
                "127.0.0.1:1;ZZZZZZZZZZ;Lobby"), items(R.id.server_spinner));

        // A long press on item 0 deletes Survival, and the preference then keeps only the other
        // entry.
        longPress(list(R.id.server_spinner), 0);
        assertEquals("Server Survival got deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items(R.id.server_spinner).size());
        assertEquals(other, stored());

        // With a server active, the camera entry opens the console and the send entry returns to
        // Servers.
        navigate(R.id.nav_camera);
        assertTrue(shown() instanceof ConsoleFragment);
        navigate(R.id.nav_send);
        assertTrue(shown() instanceof ServersFragment);
        assertEquals("Servers", activity.getTitle().toString());
    }
}
