package com.teldeno.mcguicontrol.mcguicontrol.api;

import java.io.Serializable;

/**
 * One online player as the plug-in's getOnlinePlayers record gives it; Serializable so that
 * PlayersFragment can hand it to PlayerDetailFragment in a Bundle.
 */
public class Player implements Serializable {

    private String name, uuid, gamemode, world;
    private long firstPlayed;
    private double health;

    public Player(String name, String uuid, String gamemode, String world, long firstPlayed, double health) {
        this.name = name;
        this.uuid = uuid;
        this.gamemode = gamemode;
        this.world = world;
        this.firstPlayed = firstPlayed;
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public String getGamemode() {
        return gamemode;
    }

    public double getHealth() {
        return health;
    }
}
