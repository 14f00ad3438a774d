// Stand-in for the Easemob chat SDK 2.x: SDK entry point (the chat runs in this process).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    Context getAppContext() {
        return appContext;
    }
}
