package com.zalvolio.children.download;

import android.app.Activity;

/**
 * Base of the screens that use the network layer (login, group chat). They use only the
 * framework Activity API, so nothing is added here.
 */
public class BaseDownloadActivity extends Activity {
}
