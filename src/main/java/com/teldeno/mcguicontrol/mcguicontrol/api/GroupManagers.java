package com.teldeno.mcguicontrol.mcguicontrol.api;

import java.net.URLEncoder;

/**
 * Reads and sets group prefixes and suffixes through a server HTTP query.
 */
public class GroupManagers {

    // base_url is expected to already end where further query parameters can be appended
    public static String getPrefix(String base_url, String group, String world){
        // Group and world go into the URL without encoding, so "&", "=" or a space in them
        // changes the query.
        return ServerAPI.getHttp(base_url+"group="+group+"&world="+world+"&query=getGroupPrefix");
    }

    public static String getSuffix(String base_url, String group, String world){
        return ServerAPI.getHttp(base_url+"group="+group+"&world="+world+"&query=getGroupSuffix");
    }

    public static void setSuffix(String base_url, String group, String world, String suffix){
        ServerAPI.getHttp(base_url+"group="+group+"&world="+world+"&query=setGroupSuffix&suffix="+URLEncoder.encode(suffix));
    }

    public static void setPrefix(String base_url, String group, String world, String prefix){
        ServerAPI.getHttp(base_url+"group="+group+"&world="+world+"&query=setGroupPrefix&prefix="+URLEncoder.encode(prefix));
    }

    public static boolean hasGroupManager(String base_url){
        String result = ServerAPI.getHttp(base_url+"query=hasGroupManager");
        // Any reply other than exactly "true" counts as no group manager.
        if(result.equals("true")){
            return true;
        }else{
            return false;
        }
    }



}
