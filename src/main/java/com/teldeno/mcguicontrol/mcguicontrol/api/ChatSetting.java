/*
 * Holds one world's chat rules as five settings plus the world name, and turns them into and out
 * of a single semicolon-separated string. toString writes the six fields in constructor order and
 * createChatSettingFromString reads them back by the same positions, so the two must change
 * together.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

public class ChatSetting {
    private String world_name;
    private boolean block_all_only_caps_messages;
    private boolean block_swear_words;
    private boolean disable_chat;

    public ChatSetting(String world_name) {
        // A world created this way starts with every rule off and a delay of 0.
        this(world_name, false,false,false,false,0);
    }

    public ChatSetting(String world_name, boolean block_all_only_caps_messages, boolean block_swear_words, boolean disable_chat, boolean block_spamming_the_same_message, long millis_until_next_message) {
        this.world_name = world_name;
        this.block_all_only_caps_messages = block_all_only_caps_messages;
        this.block_swear_words = block_swear_words;
        this.disable_chat = disable_chat;
        this.block_spamming_the_same_message = block_spamming_the_same_message;
        this.millis_until_next_message = millis_until_next_message;
    }

    /**
     * Declared after the constructors but set by them like the other fields.
     */
    private boolean block_spamming_the_same_message;
    private long millis_until_next_message;


    public String getWorld_name() {
        return world_name;
    }

    public void setWorld_name(String world_name) {
        this.world_name = world_name;
    }

    public boolean isBlock_all_only_caps_messages() {
        return block_all_only_caps_messages;
    }

    public void setBlock_all_only_caps_messages(boolean block_all_only_caps_messages) {
        this.block_all_only_caps_messages = block_all_only_caps_messages;
    }

    public boolean isBlock_swear_words() {
        return block_swear_words;
    }

    public void setBlock_swear_words(boolean block_swear_words) {
        this.block_swear_words = block_swear_words;
    }

    public boolean isDisable_chat() {
        return disable_chat;
    }

    public void setDisable_chat(boolean disable_chat) {
        this.disable_chat = disable_chat;
    }

    public boolean isBlock_spamming_the_same_message() {
        return block_spamming_the_same_message;
    }

    public void setBlock_spamming_the_same_message(boolean block_spamming_the_same_message) {
        this.block_spamming_the_same_message = block_spamming_the_same_message;
    }

    public long getMillis_until_next_message() {
        return millis_until_next_message;
    }

    public void setMillis_until_next_message(long millis_until_next_message) {
        this.millis_until_next_message = millis_until_next_message;
    }

    @Override
    public String toString(){
        // Example: world "survival" with caps and spam blocking on and a 500 ms delay gives
        // "survival;true;false;false;true;500". A ';' inside the world name would shift every
        // later field when parsed back.
        return world_name+";"+block_all_only_caps_messages+";"+block_swear_words+";"+disable_chat+";"+block_spamming_the_same_message+";"+millis_until_next_message;
    }

    public static ChatSetting createChatSettingFromString(String s){
        // String.split drops trailing empty strings, and fewer than six pieces makes the indexing
        // below throw ArrayIndexOutOfBoundsException.
        String[] args = s.split(";");
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text
        // becomes false; Long.valueOf throws NumberFormatException on a delay that is not a whole
        // number.
        return new ChatSetting(args[0],Boolean.valueOf(args[1]),Boolean.valueOf(args[2]),Boolean.valueOf(args[3]),Boolean.valueOf(args[4]),Long.valueOf(args[5]));
    }
}
