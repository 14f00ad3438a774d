/*
 * Holds the package's custom permission names as string constants in the nested permission class,
 * so code can refer to them by name.
 */
package com.midetro.iling.comm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.midetro.iling.comm.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.midetro.iling.comm.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.midetro.iling.comm.permission.MIPUSH_RECEIVE";
    }
}
