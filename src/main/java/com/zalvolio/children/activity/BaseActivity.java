package com.zalvolio.children.activity;

import android.app.Activity;

/**
 * Common base of the app's plain screens. The screens use only the framework Activity API, so
 * nothing is added here.
 */
public class BaseActivity extends Activity {
}
