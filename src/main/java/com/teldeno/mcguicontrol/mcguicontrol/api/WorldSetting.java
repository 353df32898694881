/*
 * Describes one world's protection and gameplay options as a name plus thirteen boolean flags,
 * with a getter and a setter for most of them. Identity rests on the name alone: equals, hashCode
 * and toString ignore every flag. The static summarizer merges a list of per-world settings into
 * one synthetic "ALL" setting. That setting has a flag on only when the flag is on in every world
 * of the list.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

import java.util.List;

public class WorldSetting {

    /**
     * The only field used by equals, hashCode and toString. It may be null, and the full
     * constructor passes it through unchecked.
     */
    private String name;

    /**
     * Java leaves each of these as false until a constructor or setter assigns it.
     */
    private boolean block_fall_damage, block_all_explosion, block_creepers, block_pvp, block_all_damage, block_mob_spawning, combat_log_on, dont_lose_inventory, block_fire_spread, block_lava_spread, block_fire_block_damage, autoRespawn, bloodEffects;

    /**
     * Sets only the name, so all thirteen flags start out false. The summarizer builds its "ALL"
     * object this way and then sets every flag itself.
     */
    public WorldSetting(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }

    /**
     * Positional arguments follow the flag declaration order. Because all thirteen are booleans, a
     * swapped pair compiles and silently sets the wrong option.
     */
    public WorldSetting(String name, boolean block_fall_damage, boolean block_all_explosion, boolean block_creepers, boolean block_pvp, boolean block_all_damage, boolean block_mob_spawning, boolean combat_log_on, boolean dont_lose_inventory, boolean block_fire_spread, boolean block_lava_spread, boolean block_fire_block_damage, boolean autoRespawn, boolean bloodEffects) {
        this.name = name;
        this.block_fall_damage = block_fall_damage;
        this.block_all_explosion = block_all_explosion;
        this.block_creepers = block_creepers;
        this.block_pvp = block_pvp;
        this.block_all_damage = block_all_damage;
        this.block_mob_spawning = block_mob_spawning;
        this.combat_log_on = combat_log_on;
        this.dont_lose_inventory = dont_lose_inventory;
        this.block_fire_spread = block_fire_spread;
        this.block_lava_spread = block_lava_spread;
        this.block_fire_block_damage = block_fire_block_damage;
        this.autoRespawn = autoRespawn;
        this.bloodEffects = bloodEffects;
    }

    public boolean isBlock_fire_spread() {
        return block_fire_spread;
    }

    public void setBlock_fire_spread(boolean block_fire_spread) {
        this.block_fire_spread = block_fire_spread;
    }

    public boolean isBlock_lava_spread() {
        return block_lava_spread;
    }

    public void setBlock_lava_spread(boolean block_lava_spread) {
        this.block_lava_spread = block_lava_spread;
    }

    public boolean isBlock_fire_block_damage() {
        return block_fire_block_damage;
    }

    public void setBlock_fire_block_damage(boolean block_fire_block_damage) {
        this.block_fire_block_damage = block_fire_block_damage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBlock_fall_damage() {
        return block_fall_damage;
    }

    public void setBlock_fall_damage(boolean block_fall_damage) {
        this.block_fall_damage = block_fall_damage;
    }

    public boolean isBlock_all_explosion() {
        return block_all_explosion;
    }

    public void setBlock_all_explosion(boolean block_all_explosion) {
        this.block_all_explosion = block_all_explosion;
    }

    public boolean isBlock_creepers() {
        return block_creepers;
    }

    public void setBlock_creepers(boolean block_creepers) {
        this.block_creepers = block_creepers;
    }

    public boolean isBlock_pvp() {
        return block_pvp;
    }

    public void setBlock_pvp(boolean block_pvp) {
        this.block_pvp = block_pvp;
    }

    public boolean isBlock_all_damage() {
        return block_all_damage;
    }

    public void setBlock_all_damage(boolean block_all_damage) {
        this.block_all_damage = block_all_damage;
    }

    public boolean isBlock_mob_spawning() {
        return block_mob_spawning;
    }

    public void setBlock_mob_spawning(boolean block_mob_spawning) {
        this.block_mob_spawning = block_mob_spawning;
    }

    public boolean isCombat_log_on() {
        return combat_log_on;
    }

    public void setCombat_log_on(boolean combat_log_on) {
        this.combat_log_on = combat_log_on;
    }

    public boolean isDont_lose_inventory() {
        return dont_lose_inventory;
    }

    public void setDont_lose_inventory(boolean dont_lose_inventory) {
        this.dont_lose_inventory = dont_lose_inventory;
    }

    public void setAutoRespawn(boolean autoRespawn) {
        this.autoRespawn = autoRespawn;
    }

    public void setBloodEffects(boolean bloodEffects) {
        this.bloodEffects = bloodEffects;
    }

    public boolean isBloodEffects() {
        return bloodEffects;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorldSetting)) return false;

        WorldSetting that = (WorldSetting) o;

        // Two settings with the same name are equal even if every flag differs. In a Set or as a
        // Map key, a second setting for the same world replaces or matches the first one whatever
        // its flags are.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null name hashes to 0, just as two null names are treated as equal
        // above.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the raw name, so a setting created with a null name prints as null. Lists or
        // adapters that show these objects display only the world name.
        return name;
    }

    public boolean isAutoRespawn() {
        return autoRespawn;
    }

    /**
     * For each flag, counts how many worlds have it on and sets the summary flag only when that
     * count equals the list size. For example, with three worlds of which two block pvp, the
     * counter is 2 and not 3, so ALL gets block_pvp false. An empty list gives a count of 0 equal
     * to a size of 0, so every flag comes out true. A null list or a null element throws
     * NullPointerException.
     */
    public static WorldSetting getWorldSettingSummarizedForAllWorld(List<WorldSetting> worldSettingList) {

        WorldSetting ws_all = new WorldSetting("ALL");

        // The size is read once and compared against each flag's count. The list must not change
        // while the thirteen passes run.
        int wsize = worldSettingList.size();
        // Reset to 0 before each flag's pass so that counts from one flag don't carry into the
        // next.
        int counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isAutoRespawn()) counter++;
        ws_all.setAutoRespawn(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_all_damage()) counter++;
        ws_all.setBlock_all_damage(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_all_explosion()) counter++;
        ws_all.setBlock_all_explosion(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_creepers()) counter++;
        ws_all.setBlock_creepers(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_fall_damage()) counter++;
        ws_all.setBlock_fall_damage(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_fire_block_damage()) counter++;
        ws_all.setBlock_fire_block_damage(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_fire_spread()) counter++;
        ws_all.setBlock_fire_spread(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_mob_spawning()) counter++;
        ws_all.setBlock_mob_spawning(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_pvp()) counter++;
        ws_all.setBlock_pvp(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBloodEffects()) counter++;
        ws_all.setBloodEffects(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isCombat_log_on()) counter++;
        ws_all.setCombat_log_on(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isDont_lose_inventory()) counter++;
        ws_all.setDont_lose_inventory(counter == wsize);

        counter = 0;
        for (WorldSetting ws : worldSettingList) if (ws.isBlock_lava_spread()) counter++;
        ws_all.setBlock_lava_spread(counter == wsize);

        // The result is a new object named "ALL". Changing it does not touch any of the per-world
        // settings in the list.
        return ws_all;

    }

}
