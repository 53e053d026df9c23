/*
 * Holds the INTERNET permission name as a string constant.
 */
package com.example.aplayer;

public final class Manifest {
    public static final class permission {
        public static final String INTERNET="android.permission.INTERNET";
    }
}
