/*
 * Holds the package's custom permission name as a string constant so code can refer to it.
 */
package com.zalvolio.children;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalvolio.children.permission.JPUSH_MESSAGE";
    }
}
