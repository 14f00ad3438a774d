// Stand-in for AutoLayout's AutoLayoutActivity (com.zhy.autolayout): a support FragmentActivity without layout scaling.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
