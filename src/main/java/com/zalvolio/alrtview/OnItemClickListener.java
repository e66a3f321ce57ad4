/*
 * Callback for item clicks; AddOlderActivity reads the position to choose between camera and
 * gallery.
 */
package com.zalvolio.alrtview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
