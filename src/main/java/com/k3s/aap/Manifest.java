/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.k3s.aap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.k3s.aap.permission.C2D_MESSAGE";
    }
}
