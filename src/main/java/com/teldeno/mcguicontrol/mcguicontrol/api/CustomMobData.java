/*
 * Holds one custom mob's settings as plain fields with getters and setters, built either from
 * individual values or by parsing one semicolon-separated string of twelve fields. Neither
 * constructor checks ranges or values; parsing only splits the text and converts each piece by its
 * position.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

public class CustomMobData {
    private boolean active;
    private double health;
    private String name;
    private String primary_weapon;
    private String[] armor;
    private double speed;
    private boolean glowing;
    private boolean no_drops;
    private String entityName;

    public CustomMobData(boolean active, double health, String name, String primary_weapon, String[] armor, double speed, boolean glowing, boolean no_drops, String entityName) {
        this.active = active;
        this.health = health;
        this.name = name;
        this.primary_weapon = primary_weapon;
        // The array is stored as given, not copied, so later changes by the caller show up here,
        // and getArmor hands out this same array.
        this.armor = armor;
        this.speed = speed;
        this.glowing = glowing;
        this.no_drops = no_drops;
        this.entityName = entityName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimary_weapon() {
        return primary_weapon;
    }

    public void setPrimary_weapon(String primary_weapon) {
        this.primary_weapon = primary_weapon;
    }

    public String[] getArmor() {
        return armor;
    }

    public void setArmor(String[] armor) {
        this.armor = armor;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isNo_drops() {
        return no_drops;
    }

    public void setNo_drops(boolean no_drops) {
        this.no_drops = no_drops;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Expected order: active; health; name; primary weapon; four armor entries; speed; glowing; no
     * drops; entity name. Example: "true;40.0;Guard;sword;a1;a2;a3;a4;0.25;true;false;zombie".
     */
    public CustomMobData(String s){
        // Empty fields inside the text survive the split, but trailing empty ones are dropped, so
        // an empty entity name at the end leaves eleven pieces and args[11] throws
        // ArrayIndexOutOfBoundsException.
        String[] args = s.split(";");
        boolean active = Boolean.parseBoolean(args[0]);
        double health = Double.parseDouble(args[1]);
        String name = args[2];
        String primary_weapon = args[3];
        // Pieces 4 to 7 fill armor slots 0 to 3 in the order they appear in the text.
        String[] armor = new String[4];
        armor[0] = args[4];
        armor[1] = args[5];
        armor[2] = args[6];
        armor[3] = args[7];
        // parseDouble throws NumberFormatException for text that is not a number, such as an empty
        // speed field.
        double speed = Double.parseDouble(args[8]);
        // parseBoolean gives true only for "true" ignoring case; any other text, including an
        // empty field, becomes false rather than failing.
        boolean glowing = Boolean.parseBoolean(args[9]);
        boolean no_drops = Boolean.parseBoolean(args[10]);
        String entityName = args[11];
        // Every piece is parsed before any field is set, so a parse failure aborts construction
        // before any setter runs.
        setActive(active);
        setHealth(health);
        setName(name);
        setPrimary_weapon(primary_weapon);
        setArmor(armor);
        setSpeed(speed);
        setGlowing(glowing);
        setNo_drops(no_drops);
        setEntityName(entityName);
    }
}
