/*
 * Calls ServerAPI directly against a PluginServer started before each test and stopped after it.
 * It checks what the API returns and which parameters reach the server, read back decoded from its
 * lastRequest map.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import standin.PluginServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerAPITest {

    private PluginServer server;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the JDK pick a free port; port() reads back the one bound.
        server = new PluginServer(0, "Survival", "A1B2C3D4E5");
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void logLinesAreDecodedSplitAndFreedOfTerminalColours() {
        // The line carries terminal colour escapes as well as ; and %. So getLog(2) must
        // URL-decode, split on the server's line separator rather than on ;, and strip the
        // colours; the other line is the last one the server started with.
        server.log.add("\u001b[32;1mDone; 100% ready\u001b[0m");
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "A1B2C3D4E5");
        assertEquals(Arrays.asList("Alex joined the game", "Done; 100% ready"), api.getLog(2));
    }

    @Test
    public void aRefusedCodeAnswersNoConnection() {
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "WRONGCODE0");
        // The server answers a wrong code with status 403, which the API reports as no_connection.
        assertEquals("no_connection", api.getHttpPlusHost("query=isPremium"));
    }

    @Test
    public void prefixesSuffixesAndBanReasonsReachThePlugInWhole() {
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "A1B2C3D4E5");
        // Values with &, brackets and leading or trailing spaces must arrive unchanged.
        api.setPEXGroupSuffix("&7 [VIP]", "vip", "world");
        assertEquals("setPEXGroupSuffix", server.lastRequest.get("query"));
        assertEquals("&7 [VIP]", server.lastRequest.get("suffix"));
        api.setPEXGroupPrefix("&6[Admin] ", "admin", "world");
        assertEquals("&6[Admin] ", server.lastRequest.get("prefix"));
        api.banPlayer("Steve", 60, "griefing & spam");
        assertEquals("griefing & spam", server.lastRequest.get("reason"));

        String base = "http://127.0.0.1:" + server.port() + "/MCGUIControlPlugin?code=A1B2C3D4E5&";
        GroupManagers.setPrefix(base, "admin", "world", "&c[Mod] ");
        assertEquals("&c[Mod] ", server.lastRequest.get("prefix"));
        GroupManagers.setSuffix(base, "admin", "world", " &r");
        assertEquals(" &r", server.lastRequest.get("suffix"));
    }

    @Test
    public void anUnansweredQueryGivesNoRecords() {
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "A1B2C3D4E5");
        // These expect the API's fallbacks for an unanswered query or a wrong code: an empty list,
        // -1 and null.
        assertTrue(api.getPEXUsers().isEmpty());
        assertEquals(-1, api.getOnlinePlayerCount());
        assertNull(new ServerAPI("127.0.0.1", server.port(), "WRONGCODE0").getStatistics("Steve"));
    }
}
