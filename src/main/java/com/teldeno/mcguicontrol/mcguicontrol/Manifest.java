/*
 * Holds the name of one custom permission, C2D_MESSAGE, as a constant.
 */
package com.teldeno.mcguicontrol.mcguicontrol;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.teldeno.mcguicontrol.mcguicontrol.permission.C2D_MESSAGE";
    }
}
