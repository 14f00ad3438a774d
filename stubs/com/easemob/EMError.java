// Stand-in for the Easemob chat SDK 2.x: error codes.
package com.easemob;

public class EMError {
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    public static final int CONNECTION_CLOSED = -1012;
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
    public static final int MESSAGE_REFUSED_BLACKLIST = -1030;
}
