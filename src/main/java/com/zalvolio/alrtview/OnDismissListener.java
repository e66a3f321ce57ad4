/*
 * Callback interface that receives a single untyped object when something is dismissed.
 */
package com.zalvolio.alrtview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
