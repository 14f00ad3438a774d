// Stand-in for EaseUI (Easemob's chat UI library): base of its activities.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
