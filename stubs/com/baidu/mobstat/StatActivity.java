// Stand-in for the Baidu statistics SDK's StatActivity: no statistics are collected or sent.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
