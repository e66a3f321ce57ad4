package com.zalvolio.children.download;

/**
 * What a NetProgressSubscriber shows while its request runs. NORMAL_LOADING: a loading dialog,
 * which the user may cancel (that drops the request).
 */
public enum NetDialogConfig {
    NORMAL_LOADING
}
