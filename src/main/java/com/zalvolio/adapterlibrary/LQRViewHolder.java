/*
 * Lets convert code set text, colour, image and visibility on a row's child views by id, whatever
 * list holds the row.
 */
package com.zalvolio.adapterlibrary;

import android.view.View;

/**
 * 列表项的控件操作：按控件id取控件、设置文字/颜色/图片/可见性
 */
public interface LQRViewHolder {

    <T extends View> T getView(int viewId);

    void setText(int viewId, String text);

    /**
     * @param colorResId 颜色资源id（R.color.xxx）
     */
    void setTextColor(int viewId, int colorResId);

    void setImageResource(int viewId, int drawableResId);

    void setViewVisibility(int viewId, int visibility);
}
