package com.teldeno.mcguicontrol.mcguicontrol.api;

/**
 * A banned player from the plug-in's getBannedPlayers answer.
 */
public class BannedPlayer {

    private String uuid, name;
    private long expires;

    public BannedPlayer(String uuid, String name, long expires) {
        this.uuid = uuid;
        this.name = name;
        this.expires = expires;
    }
}
