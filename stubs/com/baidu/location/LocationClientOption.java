// Stand-in for Baidu location (com.baidu.location): options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
