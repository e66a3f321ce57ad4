/*
 * Shows a static about screen: a toolbar whose left button closes the activity, a fixed website
 * text, and the app version name read through CommonUtils.
 */
package com.zalvolio.children.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.zalvolio.children.R;
import com.zalvolio.children.util.CommonUtils;
import com.zalvolio.children.view.CustomToolBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private static final String TAG = "AboutUsActivity";
    private CustomToolBar mCustomToolBar;
    private TextView mVersionNameTV;
    private TextView mWebsiteTV;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, because they search this
        // layout.
        setContentView(R.layout.activity_about_us);

        mCustomToolBar = findViewById(R.id.about_title);
        mCustomToolBar.setTitleBarLeftListener(new CustomToolBar.LeftClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });

        mVersionNameTV = (TextView) findViewById(R.id.tv_version_name);
        mWebsiteTV = (TextView) findViewById(R.id.tv_website);
        //初始化
        mWebsiteTV.setText("www.vendor.example");
        String versionName = CommonUtils.getAppVersionName(this);
        // Concatenating with an empty string turns a null version name into the text "null"
        // instead of throwing.
        mVersionNameTV.setText(""+versionName);

    }

}
