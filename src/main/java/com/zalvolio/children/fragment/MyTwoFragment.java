/*
 * Lists the user's emergency-help groups in a pull-to-refresh list and opens HelpRecordActivity
 * for a tapped group. onActivityCreated wraps myGroupList in MyOlderAdapter and calls getGroups; a
 * pull or the hosting MainActivity's onRefreshAlarmDel callback calls it again. Each successful
 * answer clears the shared list, refills it from the server and shows the no-result text when the
 * list ends up empty. Views are bound in onCreateView and released in onDestroyView, and the
 * network callbacks return early once the view is gone.
 */
package com.zalvolio.children.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.HelpRecordActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.retrofit.GroupsObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.FragmentTitleBarView;
import com.zalvolio.pulltorefresh.PullToRefreshBase;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 紧急求助群列表界面
 */
public class MyTwoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, MainActivity.RefreshAlarmListener{
    private static final String TAG = "MyTwoFragment";

    Unbinder unbinder;
    @BindView(R.id.pull_refresh_list) PullToRefreshListView mPullRefreshListView;
    @BindView(R.id.title) FragmentTitleBarView mFragmentTitleBarView;
    @BindView(R.id.tv_no_result) TextView tvNoResult;

    private MyOlderAdapter mListViewAdapter;
    /**
     * The adapter is handed this same list object, so its clear and addAll calls change this
     * field; it starts empty, so no rows show until the first answer.
     */
    private List<GroupsObj.GroupItem> myGroupList = new ArrayList<>();

    public static MyTwoFragment newInstance() {
        MyTwoFragment fragment = new MyTwoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast after this log means the host must be a MainActivity, or ClassCastException is
        // thrown; registering lets the activity call onRefreshAlarmDel to reload the groups.
        Log.e(TAG,"*** onAttach ***");
        ((MainActivity)getActivity()).setRefreshAlarmListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG,"*** onCreateView ***");
        View v = inflater.inflate(R.layout.fragment_two, container, false);
        // The Unbinder is kept for onDestroyView, which clears the three bound view fields.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentTitleBarView.setRightBtnVisable(false);
        mFragmentTitleBarView.setTitleText(getResources().getString(R.string.second_page));
        mListViewAdapter = new MyOlderAdapter(getActivity(),myGroupList);
        mPullRefreshListView.setAdapter(mListViewAdapter);
        mPullRefreshListView.setOnRefreshListener(this);
        //设置点击事件
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before the adapter is indexed, so a click
                // reported at position 1 opens the group at index 0.
                GroupsObj.GroupItem groupItem = (GroupsObj.GroupItem) mListViewAdapter.getItem(position-1);
                Intent intent = new Intent(getActivity(), HelpRecordActivity.class);
                // HelpRecordActivity receives the group's name, and its group id under the key
                // groupIndex.
                intent.putExtra("groupName",groupItem.getGroupName());
                intent.putExtra("groupIndex",groupItem.getGroupId());
                getActivity().startActivity(intent);
            }
        });

        getGroups();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Stamps the pull header with the current date and time, abbreviated, then reloads the
        // groups.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        getGroups();
    }

    /**
     * 获取群信息
     */
    private void getGroups() {
        // The token comes from MyApplication; Retrofit on Android runs both callbacks on the main
        // thread, which lets them update views directly.
        Call<Result<GroupsObj>> call = HttpInfoManager.userGroupServiceInit(getActivity()).getGroupList(MyApplication.getInstance().getAccessToken());
        call.enqueue(new retrofit2.Callback<Result<GroupsObj>>() {
            @Override
            public void onResponse(Call<Result<GroupsObj>> call, Response<Result<GroupsObj>> response) {
                // The view is gone when the answer comes after onDestroyView: nothing to update.
                if (getView() == null) {
                    return;
                }
                // Stops the refresh spinner before any branch, so it ends whatever the outcome.
                mPullRefreshListView.onRefreshComplete();
                // Success needs a parsed body whose result equals Const.SUCCESS_FLAG; an HTTP
                // error leaves body() null and reaches the failure toast.
                if (response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    GroupsObj groupsObj = response.body().getResponse();
                    if (null != groupsObj) {
                        List<GroupsObj.GroupItem> groupItemList = groupsObj.getGroupList();
                        // setGroupList appends, so the old rows are cleared first. For example, 5
                        // groups held and 2 returned leaves 2 rows, not 7.
                        mListViewAdapter.removeGroupList();
                        mListViewAdapter.setGroupList(groupItemList);
                        mListViewAdapter.notifyDataSetChanged();
                        // An empty group list counts as success and shows the no-result text
                        // instead of a toast.
                        if (mListViewAdapter.getCount() > 0) {
                            tvNoResult.setVisibility(View.GONE);
                        } else {
                            tvNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A success code without a payload keeps the current rows and only shows a
                        // toast.
                        Log.e(TAG, "null == groupObj");
                        ToastUtils.show(getActivity(), "获取群信息失败");
                    }
                } else {
                    Log.e(TAG, "获取群信息失败");
                    ToastUtils.show(getActivity(), "获取群信息失败");
                }
            }

            @Override
            public void onFailure(Call<Result<GroupsObj>> call, Throwable t) {
                // The view is gone when the answer comes after onDestroyView: nothing to update.
                if (getView() == null) {
                    return;
                }
                // Network or conversion failures keep the rows as they were and only show a toast.
                mPullRefreshListView.onRefreshComplete();
                Log.e(TAG, "连接服务器失败");
                ToastUtils.show(getActivity(), "连接服务器失败");
            }
        });
    }

    @Override
    public void onRefreshAlarmDel() {
        Log.e(TAG,"更新alarm列表");
        // Reloads and replaces the whole group list, the same path a pull takes.
        getGroups();
    }

    /**
     * Rows come straight from the list given to the constructor; after the fragment clears and
     * refills it, notifyDataSetChanged is needed for the ListView to redraw.
     */
    protected class MyOlderAdapter extends BaseAdapter {
        List<GroupsObj.GroupItem> mGroupList;
        private Context mContext;

        public MyOlderAdapter(Context context,List<GroupsObj.GroupItem> mGroupList) {
            this.mContext = context;
            this.mGroupList = mGroupList;
        }

        public List<GroupsObj.GroupItem> getGroupList() {
            return mGroupList;
        }
        public void setGroupList(List<GroupsObj.GroupItem> groupList) {
            // Appends to the current rows; callers clear first to replace them.
            this.mGroupList.addAll(groupList);
        }

        public void removeGroupList(){
            this.mGroupList.clear();
        }

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Object getItem(int i) {
            return mGroupList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so an id names a slot rather than a group and can
            // change meaning after a refresh.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // A recycled row is reused, and only its text is rewritten below.
                convertView = (LinearLayout) View.inflate(mContext,R.layout.listview_alarm_item,null);
            }
            TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            // Each row shows the group name, a hyphen and the fixed suffix 紧急求助 (emergency help);
            // a null name prints as "null".
            groupNameTv.setText(mGroupList.get(position).getGroupName() +"-" + "紧急求助");
            return convertView;
        }
    }
}
