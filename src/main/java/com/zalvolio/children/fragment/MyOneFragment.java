/*
 * Shows the first tab page: the user's groups in a pull-to-refresh list, each row with its latest
 * message time and unread count, plus a title bar button that opens a QR code screen. The group
 * list is fetched when the activity is created, on each pull, and when MainActivity reports a
 * group change; each result replaces the adapter's list, which is the same object as myGroupList.
 * Tapping a group opens the chat directly when a member list for that user and group is already
 * stored; otherwise it first downloads the members, stores them as JSON, and then opens the chat.
 */
package com.zalvolio.children.fragment;

import android.app.Dialog;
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
import com.zalvolio.children.activity.GroupChatActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.activity.QRCodeActivity;
import com.zalvolio.children.bean.TimeRecord;
import com.zalvolio.children.bean.UserInfo;
import com.zalvolio.children.download.TimeRecordDbUtil;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.children.retrofit.GroupMemberObj;
import com.zalvolio.children.retrofit.GroupsObj;
import com.zalvolio.children.retrofit.GroupsObj.GroupItem;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.TimeUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomProgressDialog;
import com.zalvolio.children.view.FragmentTitleBarView;
import com.zalvolio.pulltorefresh.PullToRefreshBase;
import com.zalvolio.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOneFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, MainActivity.RefreshGroupListener,MainActivity.RefreshInfoTimeListener {
    private final static String TAG = "MyOneFragment";
    @BindView(R.id.title)
    FragmentTitleBarView mFragmentTitleBarView;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    Unbinder unbinder;
    private MyListViewAdapter mListViewAdapter;
    /**
     * Handed to the adapter by reference, so the adapter's clear and addAll calls change this list
     * too.
     */
    private List<GroupsObj.GroupItem> myGroupList = new ArrayList<>();

    public static MyOneFragment newInstance() {
        MyOneFragment fragment = new MyOneFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "*** onAttach ***");
        // Assumes the host is MainActivity; any other activity makes this cast throw. Registering
        // here lets the activity call onRefreshGroupDel and onRefreshInfoTimeDel on this fragment.
        MainActivity activity = (MainActivity) getActivity();
        activity.setRefreshGroupListener(this);
        activity.setRefreshInfoTimeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "*** onCreate ***");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "*** onCreateView ***");

        //将fragment_one布局文件映射成一个View对象
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The right button is shown because its click opens the QR code screen set up below.
        mFragmentTitleBarView.setRightBtnVisable(true);
        mFragmentTitleBarView.setTitleText(getResources().getString(R.string.first_page));

        mFragmentTitleBarView.setTitleBarListener(new FragmentTitleBarView.BtnClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent);
            }
        });

        // The adapter must exist before getGroups runs, since the response handlers fill it.
        mListViewAdapter = new MyListViewAdapter(getActivity(), myGroupList);
        mPullRefreshListView.setAdapter(mListViewAdapter);
        //设置刷新事件监听器
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions reach this listener one higher than adapter indexes, so position
                // 1 is group 0.
                GroupsObj.GroupItem item = (GroupsObj.GroupItem) mListViewAdapter.getItem(position - 1);
                // The current user id from MyApplication, together with the group id, keys the
                // stored member list.
                Integer userId = MyApplication.getInstance().getUserId_2();
                Integer groupId = item.getGroupId();
                String groupName = item.getGroupName();
                // A stored row means the member list was downloaded on an earlier tap, so the
                // network call is skipped.
                UserInfo info = UserInfoDbUtil.getInstance().queryByUserIdAndGroupId(userId, groupId);
                if (info != null) {
                    //直接进群聊
                    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                    intent.putExtra("groupIndex", groupId);
                    intent.putExtra("groupName", groupName);
                    getActivity().startActivity(intent);
                } else {
                    //获取群成员
                    getAllGroupMember(userId, groupId, groupName);
                }
            }
        });
        // First load; onRefresh and onRefreshGroupDel repeat the same request.
        getGroups();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "*** onStart ***");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "*** onResume ***");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "*** onPause ***");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "*** onStop ***");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "*** onDestroyView ***");
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "*** onDestroy ***");
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefresh) {
        // Builds an abbreviated date and time string for now and shows it as the last-updated
        // label before the request starts.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Both callbacks of this fetch call onRefreshComplete, which ends the pull.
        getGroups();
    }

    /**
     * 获取群列表
     */
    private void getGroups() {
        // enqueue sends the request in the background with the access token held by MyApplication,
        // and Retrofit delivers the callbacks on the main thread on Android, after this method has
        // returned.
        HttpInfoManager.userGroupServiceInit(getActivity()).getGroupList(MyApplication.getInstance().getAccessToken())
                .enqueue(new Callback<Result<GroupsObj>>() {
                    @Override
                    public void onFailure(Call<Result<GroupsObj>> call, Throwable t) {
                        // The view is gone when the answer comes after onDestroyView: nothing to update.
                        if (getView() == null) {
                            return;
                        }
                        // Ends the pull animation on failure as well, or the list would stay in
                        // its refreshing state.
                        mPullRefreshListView.onRefreshComplete();
                        Log.e(TAG, "连接服务器失败");
                        ToastUtils.show(getActivity(), "连接服务器失败");
                    }

                    @Override
                    public void onResponse(Call<Result<GroupsObj>> call, Response<Result<GroupsObj>> response) {
                        // The view is gone when the answer comes after onDestroyView: nothing to update.
                        if (getView() == null) {
                            return;
                        }
                        //执行加载完成回调
                        mPullRefreshListView.onRefreshComplete();
                        // Success needs both a body and a result code equal to Const.SUCCESS_FLAG;
                        // a missing body or any other code shows the failure toast.
                        if (null != response.body() && response.body().getResult().intValue() == Const.SUCCESS_FLAG) {
                            GroupsObj groupObj = response.body().getResponse();
                            // A success code with an empty response object is treated as a failure
                            // as well.
                            if (groupObj != null) {
                                List<GroupItem> groupList = groupObj.getGroupList();
                                //保存全局群列表
                                MyApplication.getInstance().setGlobleGroupList(groupList);
                                // Clear first because setGroupList appends; without it each
                                // refresh would add the groups again.
                                mListViewAdapter.removeGroupList();
                                mListViewAdapter.setGroupList(groupList);
                                mListViewAdapter.notifyDataSetChanged();
                                // The empty-state text shows only when the new list has no groups.
                                if (mListViewAdapter.getCount() > 0) {
                                    tvNoResult.setVisibility(View.GONE);
                                } else {
                                    tvNoResult.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.e(TAG, "null == groupObj");
                                ToastUtils.show(getActivity(), "获取群信息失败");
                            }

                        } else {
                            Log.e(TAG, "获取群信息失败");
                            ToastUtils.show(getActivity(), "获取群信息失败");
                        }
                    }
                });
    }

    /**
     * 获取群所有成员
     */
    private void getAllGroupMember(final Integer userId, final Integer groupId, final String groupName) {
        final Dialog mDialog = CustomProgressDialog.createLoadingDialog(getActivity(), "获取群信息");
        // Not cancelable, so the user cannot tap another group while the member request is
        // pending; both callbacks dismiss it.
        mDialog.setCancelable(false);
        mDialog.show();

        HttpInfoManager.userGroupServiceInit(getActivity())
                .getGroupMember(MyApplication.getInstance().getAccessToken(), groupId + "","0")
                .enqueue(new Callback<Result<GroupMemberObj>>() {
                    @Override
                    public void onFailure(Call<Result<GroupMemberObj>> call, Throwable t) {
                        // The view is gone when the answer comes after onDestroyView: nothing to update.
                        if (getView() == null) {
                            return;
                        }
                        // The dialog is dismissed before the toast so it does not stay over the
                        // list.
                        mDialog.dismiss();
                        ToastUtils.show(getActivity(), "服务器错误");
                    }

                    @Override
                    public void onResponse(Call<Result<GroupMemberObj>> call, Response<Result<GroupMemberObj>> response) {
                        // The view is gone when the answer comes after onDestroyView: nothing to update.
                        if (getView() == null) {
                            return;
                        }
                        mDialog.dismiss();
                        // Same success test as the group list: a body is present and the result
                        // code equals Const.SUCCESS_FLAG.
                        if (null != response.body() && response.body().getResult().intValue() == Const.SUCCESS_FLAG) {
                            GroupMemberObj groupMemberObj = response.body().getResponse();
                            if (groupMemberObj != null) {
                                Gson gson = new Gson();
                                // The whole member response is serialized with Gson and stored as
                                // the userList string for this user and group.
                                String userListStr = gson.toJson(groupMemberObj);
                                //保存
                                Log.e(TAG,"userList:"+userListStr);
                                // Stored before opening the chat, so the next tap on this group
                                // goes straight to GroupChatActivity.
                                UserInfoDbUtil.getInstance().updateGroupUserList(userId, groupId, userListStr);

                                //进群
                                Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                                // Same extras as the direct path in the item click handler.
                                intent.putExtra("groupIndex", groupId);
                                intent.putExtra("groupName", groupName);
                                getActivity().startActivity(intent);
                            } else {
                                ToastUtils.show(getActivity(), "获取群成员失败");
                            }

                        } else {
                            ToastUtils.show(getActivity(), "获取群成员失败");
                        }
                    }
                });
    }

    @Override
    public void onRefreshGroupDel() {
        // 重新获取群列表
        Log.e(TAG,"更新群列表");
        getGroups();
    }

    @Override
    public void onRefreshInfoTimeDel(Integer groupId) {
        Log.e(TAG,"刷新群消息时间和数目");
        // Walks the adapter's list for the group whose time or count changed; a match redraws the
        // list, and getView then reads fresh values from the database.
        List<GroupItem> dataList = mListViewAdapter.getGroupList();
        int size = dataList.size();
        Log.e(TAG,"群数目: "+size);
        for(int index = 0;index<size;index++){
            GroupItem groupItem = dataList.get(index);
            // Ids are compared as int values because == on two Integer objects would compare
            // references.
            if(groupId.intValue() == groupItem.getGroupId().intValue()){
                // 刷新
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over a list it shares with the fragment; rows are recycled, and each bind reads that
     * group's TimeRecord.
     */
    protected class MyListViewAdapter extends BaseAdapter {
        private Context mContext;

        List<GroupItem> mGroupList;

        public MyListViewAdapter(Context mContext, List<GroupItem> groupList) {
            this.mContext = mContext;
            this.mGroupList = groupList;
        }

        /**
         * Returns the live list itself, which onRefreshInfoTimeDel reads directly.
         */
        public List<GroupItem> getGroupList() {
            return mGroupList;
        }

        public void setGroupList(List<GroupItem> list) {
            // Appends rather than replaces; call removeGroupList first for a full swap.
            this.mGroupList.addAll(list);
        }

        public void removeGroupList() {
            this.mGroupList.clear();
        }

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order and not group ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View toDoItemLinearLayout;
            if (null == convertView) {
                // Inflated without a parent; recycled rows reuse convertView, so every field below
                // is set again on each bind.
                toDoItemLinearLayout = (LinearLayout) View.inflate(this.mContext, R.layout.listview_group_item, null);
            } else {
                toDoItemLinearLayout = convertView;
            }
            GroupItem groupItem = mGroupList.get(position);
            // A null entry leaves the row as inflated or as it was last bound.
            if (null != groupItem) {
                TextView groupNameText = (TextView) toDoItemLinearLayout.findViewById(R.id.group_name_tv);
                TextView timeText = (TextView) toDoItemLinearLayout.findViewById(R.id.lastest_time_tv);
                TextView numberText = (TextView) toDoItemLinearLayout.findViewById(R.id.unread_num_tv);
                groupNameText.setText("" + groupItem.getGroupName());
                // 从数据库中查询,没有则插入
                Integer userId = MyApplication.getInstance().getUserId_2();
                Integer groupId = groupItem.getGroupId();
                // The record supplies both the latest time and the unread count shown below, and
                // is read from the database on every bind.
                TimeRecord record = TimeRecordDbUtil.getInstance().queryAndCreateByUserIdAndGroupId(userId, groupId);
                // 群消息最新时间
                Date date = TimeUtils.stringToDate(record.getLastestTime());
                // A missing or unparsable time hides the label; the text is also cleared so a
                // recycled row shows no earlier group's time.
                if (null == date) {
                    timeText.setVisibility(View.GONE);
                    timeText.setText("");
                } else {
                    String timeStr = TimeUtils.DateToStringShow(date);
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText("" + timeStr);
                }
                // 显示未读消息数目
                Integer unreadNum = record.getUnreadNumber();
                // A null, zero or negative count hides the badge; for example 3 shows "3" and 0
                // shows nothing.
                if (null == unreadNum || unreadNum <= 0) {
                    numberText.setVisibility(View.GONE);
                    numberText.setText("");
                } else {
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setText("" + unreadNum);
                }
            }
            return toDoItemLinearLayout;
        }
    }
}
