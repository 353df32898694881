package com.teldeno.mcguicontrol.mcguicontrol.api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import standin.PluginServer;

import static org.junit.Assert.assertEquals;

public class ServerAPITest {

    private PluginServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new PluginServer(0, "Survival", "A1B2C3D4E5");
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void logLinesAreDecodedSplitAndFreedOfTerminalColours() {
        server.log.add("\u001b[32;1mDone; 100% ready\u001b[0m");
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "A1B2C3D4E5");
        assertEquals(Arrays.asList("Alex joined the game", "Done; 100% ready"), api.getLog(2));
    }

    @Test
    public void aRefusedCodeAnswersNoConnection() {
        ServerAPI api = new ServerAPI("127.0.0.1", server.port(), "WRONGCODE0");
        assertEquals("no_connection", api.getHttpPlusHost("query=isPremium"));
    }
}
