package com.teldeno.mcguicontrol.mcguicontrol.api;

import java.util.List;

/**
 * A restricted access code of the plug-in with the permissions it grants, from getAllCodes.
 */
public class Code {

    private String name, secret;
    private List<String> perms;

    public Code(String name, String secret, List<String> perms) {
        this.name = name;
        this.secret = secret;
        this.perms = perms;
    }
}
