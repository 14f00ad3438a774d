// Stand-in for Baidu location (com.baidu.location): a place near the location (the stand-in reports none).
package com.baidu.location;

public class Poi {

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public double getRank() {
        return 0;
    }
}
