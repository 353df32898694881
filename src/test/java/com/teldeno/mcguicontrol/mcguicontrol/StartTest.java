/*
 * Checks a first start with no server stored: the app opens on the Servers screen with the plain
 * header, and picking the gallery entry only shows a snackbar asking for a server and stays there.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void opensOnServersAndAsksForAServerFirst() {
        startApp();

        assertTrue(shown() instanceof ServersFragment);
        assertEquals("Servers", activity.getTitle().toString());
        assertEquals(View.VISIBLE, MainActivity.tv_name.getVisibility());
        waitFor("the header", () -> MainActivity.tv_name.getText().toString().equals("MCGUIControl"));

        navigate(R.id.nav_gallery);
        waitForSnackbar("Before you can use the App add a Server by using the link above");
        assertTrue(shown() instanceof ServersFragment);
    }
}
