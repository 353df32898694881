/*
 * Holds one fixed set of twelve integer counters, given once to the constructor and never changed
 * afterwards. The class has no setters, so the values can only be read through the getters or
 * printed by toString.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

public class Statistic {

    /**
     * All twelve counters are plain ints with no range checks, so negative values or any other int
     * are stored exactly as given.
     */
    private int kills, deaths, dmg_dealt, dmg_taken, killed_mobs, chests_opened, enderchests_opened, items_enchanted, jumped, time_since_death, fish_caught, left_game;

    /**
     * The arguments are assigned in the same order as the fields are declared. Every parameter is
     * an int, so two swapped arguments still compile and are stored under the wrong counter.
     */
    public Statistic(int kills, int deaths, int dmg_dealt, int dmg_taken, int killed_mobs, int chests_opened, int enderchests_opened, int items_enchanted, int jumped, int time_since_death, int fish_caught, int left_game) {
        this.kills = kills;
        this.deaths = deaths;
        this.dmg_dealt = dmg_dealt;
        this.dmg_taken = dmg_taken;
        this.killed_mobs = killed_mobs;
        this.chests_opened = chests_opened;
        this.enderchests_opened = enderchests_opened;
        this.items_enchanted = items_enchanted;
        this.jumped = jumped;
        this.time_since_death = time_since_death;
        this.fish_caught = fish_caught;
        this.left_game = left_game;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getDmg_dealt() {
        return dmg_dealt;
    }

    public int getDmg_taken() {
        return dmg_taken;
    }

    public int getKilled_mobs() {
        return killed_mobs;
    }

    public int getChests_opened() {
        return chests_opened;
    }

    public int getEnderchests_opened() {
        return enderchests_opened;
    }

    public int getItems_enchanted() {
        return items_enchanted;
    }

    public int getJumped() {
        return jumped;
    }

    public int getTime_since_death() {
        return time_since_death;
    }

    public int getFish_caught() {
        return fish_caught;
    }

    public int getLeft_game() {
        return left_game;
    }

    @Override
    public String toString() {
        // Prints every counter by field name in declaration order. For example, kills 3 and deaths
        // 1 give text that starts "Statistic{kills=3, deaths=1, ..." and ends with
        // "left_game=...}".
        return "Statistic{" +
                "kills=" + kills +
                ", deaths=" + deaths +
                ", dmg_dealt=" + dmg_dealt +
                ", dmg_taken=" + dmg_taken +
                ", killed_mobs=" + killed_mobs +
                ", chests_opened=" + chests_opened +
                ", enderchests_opened=" + enderchests_opened +
                ", items_enchanted=" + items_enchanted +
                ", jumped=" + jumped +
                ", time_since_death=" + time_since_death +
                ", fish_caught=" + fish_caught +
                ", left_game=" + left_game +
                '}';
    }
}
