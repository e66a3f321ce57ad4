/*
 * Shows the fourth tab page: a title bar with its right button hidden and two rows that open the
 * account and about screens. onCreateView inflates the layout and binds the annotated views,
 * onActivityCreated then configures the title bar, and onDestroyView releases the bindings, so the
 * bound views are only usable between those calls.
 */
package com.zalvolio.children.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvolio.children.R;
import com.zalvolio.children.activity.AboutUsActivity;
import com.zalvolio.children.activity.MyAccountActivity;
import com.zalvolio.children.view.FragmentTitleBarView;

public class MyFourFragment extends Fragment{
    private final static String TAG = "MyThereFragment";

    @BindView(R.id.title)
    FragmentTitleBarView mFragmentTitleBarView;
    @BindView(R.id.my_account)
    RelativeLayout myAccountRL;
    @BindView(R.id.about_us)
    RelativeLayout aboutUsRL;
    Unbinder unbinder;

    public static MyFourFragment newInstance(){
        MyFourFragment fragment = new MyFourFragment();
        Bundle bundle = new Bundle();
        // The bundle is empty; arguments are set only so getArguments is non-null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "*** onCreateView ***");

        //将fragment_four布局文件映射成一个View对象
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        // The Unbinder is kept so onDestroyView can clear the view fields and click listeners
        // bound here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when the bound title bar already exists.
        mFragmentTitleBarView.setRightBtnVisable(false);
        mFragmentTitleBarView.setTitleText(getResources().getString(R.string.fourth_page));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.my_account, R.id.about_us})
    public void onViewClicked(View view) {
        // Only the two ids from the OnClick list arrive here; any other id would fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.my_account:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }
}
