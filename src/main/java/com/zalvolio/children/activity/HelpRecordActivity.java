/*
 * Lists the help records of one group, fetched from the server one page at a time. The first load
 * and a pull-down request page 1 and replace the rows. A pull-up requests the next page and
 * appends it. Only a successful response updates currPage and maxPage. The adapter works on the
 * same list object as the activity. Every pull must end with onRefreshComplete, called either from
 * the request callback or from a short delayed post when no request is sent.
 */
package com.zalvolio.children.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.HelpRecordObj;
import com.zalvolio.children.bean.HelpResponseObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.NetUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.TitleBarView;
import com.zalvolio.pulltorefresh.PullToRefreshBase;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 求助记录
 */
public class HelpRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "HelpRecordActivity";
    private TitleBarView mTitleBarView;

    private PullToRefreshListView mPullRefreshListView;
    private MyListViewAdapter mListViewAdapter;
    /**
     * The adapter receives this same list instance, so its clear and add methods change this list
     * directly.
     */
    private List<HelpRecordObj> helpList = new ArrayList<>();

    /**
     * This is sent to the server as the page size and also used to round the record count up into
     * maxPage.
     */
    private static final int  pageSize = 10;//一页数目
    private int  currPage = 1;//当前页数
    /**
     * Until a response arrives, currPage and maxPage are both 1, so a pull-up shows the
     * no-more-data toast instead of requesting page 2.
     */
    private int  maxPage = 1;//总页数
    private String myGroupName ;//我加入的组名
    private Integer myGroupId = 0;//我加入的组ID

    private TextView mTvNoResult;//无数据显示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_record);

        Intent intent = getIntent();
        // A missing extra gives group 0, and a missing name makes the title start with "null".
        myGroupId = intent.getIntExtra("groupIndex",0);
        myGroupName = intent.getStringExtra("groupName");


        mTitleBarView = (TitleBarView) findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText(myGroupName+"-求助记录");
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });


        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.help_pull_refresh_list);
        mListViewAdapter = new MyListViewAdapter(this, helpList);
        mPullRefreshListView.setAdapter(mListViewAdapter);
        // 设置下拉刷新的监听器
        mPullRefreshListView.setOnRefreshListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG,"点击:"+position);
            }
        });

        mTvNoResult = (TextView) findViewById(R.id.tv_no_result);

        currPage=1;
        // The first load uses replace mode, although the list is still empty at this point.
        getHelpListByGroupId(myGroupId, currPage,false);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull header's label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        Log.e(TAG, "下拉");
        //更新数据
        // 获得最新的接口
        if (NetUtils.isNetworkAvailable(HelpRecordActivity.this)) {
            // Page 1 in replace mode discards all loaded pages, and currPage is set again when the
            // response arrives.
            currPage=1;
            getHelpListByGroupId(myGroupId, currPage,false);
        } else {
            //弹出Toast
            ToastUtils.show(HelpRecordActivity.this, "请检查网络连接!");

            // No request is sent here, so nothing else would end the refresh. It is ended by a
            // call posted 100 ms later rather than inside this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Call onRefreshComplete when the list has been refreshed.
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Log.e(TAG, "上拉");
        if (NetUtils.isNetworkAvailable(HelpRecordActivity.this)) {
            //获取更多数据
            if (currPage < maxPage) {
                getHelpListByGroupId(myGroupId, currPage + 1,true);
                // Returning skips the delayed onRefreshComplete below, because the request
                // callback ends the refresh instead.
                return;
            } else {
                ToastUtils.show(HelpRecordActivity.this, "没有数据了");
            }
        } else {
            ToastUtils.show(HelpRecordActivity.this, "请检查网络连接!");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Call onRefreshComplete when the list has been refreshed.
                mPullRefreshListView.onRefreshComplete();
            }
        }, 100);
    }


    /**
     * Fetches one page for the group. appendMode true adds it after the existing rows (pull-up);
     * false replaces them (first load and pull-down). On failure the list and currPage are left
     * unchanged, so the next pull-up asks for the same page again.
     */
    private void getHelpListByGroupId(Integer groupId, final Integer pageIndex, final boolean appendMode) {
        // The group, page index and page size go to the service as strings, along with the stored
        // access token.
        final Call<Result<HelpResponseObj>> call = HttpInfoManager.userGroupServiceInit(HelpRecordActivity.this)
                .getHelpList(MyApplication.getInstance().getAccessToken(), groupId + "", pageIndex + "", pageSize + "");
        call.enqueue(new Callback<Result<HelpResponseObj>>() {
            @Override
            public void onFailure(Call<Result<HelpResponseObj>> call, Throwable t) {
                // A failed connection ends the pull animation and only logs the error, with no
                // toast.
                mPullRefreshListView.onRefreshComplete();
                Log.e(TAG, "连接服务器失败");
            }

            @Override
            public void onResponse(Call<Result<HelpResponseObj>> call, Response<Result<HelpResponseObj>> response) {
                mPullRefreshListView.onRefreshComplete();
                // An empty body or a result flag other than the success flag counts as a server
                // error and leaves the list untouched.
                if (response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    HelpResponseObj helpResponseObj = response.body().getResponse();
                    if (null != helpResponseObj) {
                        // For example, 25 records with pageSize 10 gives (25+9)/10 = 3 pages,
                        // and 20 records give 2.
                        maxPage = (helpResponseObj.getTitalCount()+pageSize-1)/pageSize;
                        currPage = pageIndex;

                        //非加载更多模式先清空旧数据
                        if (!appendMode){
                            // This clear must come before the add, because setHelpList appends to
                            // the list rather than replacing it.
                            mListViewAdapter.removeHelpList();
                        }

                        mListViewAdapter.setHelpList(helpResponseObj.getHelpRecordList());

                        mListViewAdapter.notifyDataSetChanged();

                        // The empty-state text is updated only after a successful response, so it
                        // reflects the rows currently held.
                        if (mListViewAdapter.getCount() > 0) {
                            mTvNoResult.setVisibility(View.GONE);
                        } else {
                            mTvNoResult.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Log.e(TAG, "null != helpResponseObj");
                    }
                } else {
                    Log.e(TAG, "服务器错误");
                    ToastUtils.show(HelpRecordActivity.this, "服务器错误");
                }
            }
        });
    }



    /**
     * Adapts the activity's shared record list to list rows. setHelpList appends despite its name,
     * so replacing the rows needs removeHelpList first.
     */
    protected class MyListViewAdapter extends BaseAdapter {

        private Context mContext;
        List<HelpRecordObj> mHelpList;

        public MyListViewAdapter(Context mContext, List<HelpRecordObj> list) {
            this.mContext = mContext;
            this.mHelpList = list;
        }

        public List<HelpRecordObj> getHelpList() {
            return mHelpList;
        }

        public void setHelpList(List<HelpRecordObj> list) {
            this.mHelpList.addAll(list);
        }

        public void removeHelpList() {
            this.mHelpList.clear();
        }

        @Override
        public int getCount() {
            return mHelpList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHelpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change when rows are cleared or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            // A recycled row is reused. Every field below is therefore reset on each call, so it
            // does not keep the values of the record it showed before.
            if (convertView == null) {
                layout = (LinearLayout) View.inflate(mContext, R.layout.item_listview_help_record, null);
            } else {
                layout = convertView;
            }

            TextView terminalNameTv = (TextView) layout.findViewById(R.id.terminal_name_tv);//终端名称
            TextView timeTv = (TextView) layout.findViewById(R.id.time_tv);//求助时间
            TextView helpNameTv = (TextView) layout.findViewById(R.id.help_name_tv);//求助名称
            ImageView dealFlagIv = (ImageView) layout.findViewById(R.id.deal_flag_iv);//处理未读标示

            // Each value goes through string concatenation, so a null field shows as the text
            // "null".
            terminalNameTv.setText(""+mHelpList.get(position).getTerminalName());
            timeTv.setText(""+mHelpList.get(position).getTime());
            helpNameTv.setText(""+mHelpList.get(position).getHelpName());

            // Both branches set the visibility because recycled rows would otherwise keep the flag
            // from an earlier record. Any state other than 0 hides it.
            if (mHelpList.get(position).getState() == 0) {//未处理显示标示
                dealFlagIv.setVisibility(View.VISIBLE);
            } else {
                dealFlagIv.setVisibility(View.GONE);//已处理隐藏
            }

            return layout;
        }
    }

}
