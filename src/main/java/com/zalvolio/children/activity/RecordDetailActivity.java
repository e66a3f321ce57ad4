/*
 * Shows the record detail layout under a title bar titled "记录详情" whose only visible button, the
 * left one labelled "返回", closes the screen. The right button is hidden and its click handler does
 * nothing.
 */
package com.zalvolio.children.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalvolio.children.R;
import com.zalvolio.children.view.TitleBarView;

public class RecordDetailActivity extends BaseActivity{
    private static final String TAG = "RecordDetailActivity";
    private TitleBarView mTitleBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        mTitleBarView =   (TitleBarView)findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText("记录详情");
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                RecordDetailActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }
}
