/*
 * Exposes this app's custom permission name as a constant for code references.
 */
package com.brivevex.chat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brivevex.chat.permission.C2D_MESSAGE";
    }
}
