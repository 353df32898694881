package com.teldeno.mcguicontrol.mcguicontrol.api;

/**
 * A user of the server's permissions plug-in, from the getPEXUsers answer.
 */
public class PermissionsUser {

    private String username, uuid;

    public PermissionsUser(String username, String uuid) {
        this.username = username;
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }
}
