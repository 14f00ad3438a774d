package com.midetro.iling.comm.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位: each locationPhoneCustom call starts one location that reports to its listener.
 */
public class LocationBaidu {
    private final Context mContext;
    private LocationClient mClient;

    public LocationBaidu(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * mode "TypeNetWorkLocation" locates by network only; other modes may use GPS too.
     */
    public void locationPhoneCustom(String mode, BDLocationListener listener) {
        stopLocation();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(!"TypeNetWorkLocation".equals(mode));
        mClient = new LocationClient(mContext);
        mClient.registerLocationListener(listener);
        mClient.setLocOption(option);
        mClient.start();
    }

    public void stopLocation() {
        if (mClient != null) {
            mClient.stop();
        }
    }
}
