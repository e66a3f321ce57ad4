/*
 * Shows the signed-in user's contacts in a pull-to-refresh list and lets each row start an
 * outgoing call. onCreateView binds the views, then onActivityCreated builds the adapter over
 * globalContactList and runs the first fetch. Later fetches come from a pull gesture or from the
 * hosting MainActivity through onRefreshSipDel. Each fetch sends the access token through
 * Retrofit. Its callback clears and refills the list that the fragment and adapter share, then
 * shows or hides the no-result text. A row's call button asks WeiHuaPaaSInterface to dial the
 * row's SIP user name, and opens CallingActivity only when that call reports WH_SUCCESS.
 */
package com.zalvolio.children.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.CallingActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.retrofit.ContactsObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.FragmentTitleBarView;
import com.zalvolio.pulltorefresh.PullToRefreshBase;
import com.zalvolio.pulltorefresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * As the list's refresh listener it receives onRefresh on each pull; as
 * MainActivity.RefreshSipListener it receives onRefreshSipDel once onAttach has registered it.
 */
public class MyThreeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, MainActivity.RefreshSipListener {
    private static final String TAG = "MyThereFragment";

    Unbinder unbinder;
    @BindView(R.id.fragment_three_title)
    FragmentTitleBarView fragmentThreeTitle;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @BindView(R.id.tv_no_result) TextView tvNoResult;

    private MyListViewAdapter mListViewAdapter;

    /**
     * The adapter is handed this same list object, not a copy, so its clear and addAll calls
     * change this field too; it starts empty, so no rows show until the first fetch answers.
     */
    private List<ContactsObj.ContactItem> globalContactList = new ArrayList<>();

    public static MyThreeFragment newInstance() {
        MyThreeFragment fragment = new MyThreeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast that follows means the fragment can only be attached to a MainActivity, since
        // any other host throws ClassCastException; registering here lets the activity trigger
        // onRefreshSipDel.
        Log.e(TAG,"*** onAttach ***");
        ((MainActivity)getActivity()).setRefreshSipListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG,"*** onCreateView ***");
        View v = inflater.inflate(R.layout.fragment_three, container, false);
        // ButterKnife.bind looks up each bound id in the inflated layout and fills the fields; the
        // returned Unbinder is kept so onDestroyView can clear them again.
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentThreeTitle.setRightBtnVisable(false);
        fragmentThreeTitle.setTitleText(getResources().getString(R.string.third_page));
        mListViewAdapter = new MyListViewAdapter(getActivity(), globalContactList);
        mPullRefreshListView.setAdapter(mListViewAdapter);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks are only logged; calls are started from the button inside each row,
                // wired in getView.
                Log.e(TAG, "listview 点击:" + position);
            }
        });
        // First fetch; until it answers, the list shows whatever globalContactList holds, which is
        // empty on first creation.
        getContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; calling unbind a second time would throw
        // IllegalStateException from the binding's check.
        unbinder.unbind();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Stamps the pull header with the current date and time in abbreviated form, so it shows
        // when the latest pull started, then fetches again.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        getContacts();
    }

    private void getContacts() {
        // The token comes from MyApplication; enqueue runs the request in the background, and
        // Retrofit on Android delivers onResponse and onFailure on the main thread, so both may
        // touch views directly.
        Call<Result<ContactsObj>> call = HttpInfoManager.userGroupServiceInit(getActivity()).getContacts(MyApplication.getInstance().getAccessToken());
        call.enqueue(new retrofit2.Callback<Result<ContactsObj>>() {
            @Override
            public void onResponse(Call<Result<ContactsObj>> call, Response<Result<ContactsObj>> response) {
                // The view is gone when the answer comes after onDestroyView: nothing to update.
                if (getView() == null) {
                    return;
                }
                // Stops the refresh spinner before any branch, so it ends on every outcome below,
                // success or not.
                mPullRefreshListView.onRefreshComplete();
                // Success needs a parsed body and a result code equal to Const.SUCCESS_FLAG; an
                // HTTP error response leaves body() null and falls through to the failure toast.
                if (response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    ContactsObj contactsObj = response.body().getResponse();
                    if (null != contactsObj) {
                        // setContactList only appends, so the list is cleared first. For example,
                        // with 3 contacts held and 4 returned the list ends with 4 rows, not 7.
                        mListViewAdapter.removeContactList();
                        mListViewAdapter.setContactList(contactsObj.getContactList());
                        mListViewAdapter.notifyDataSetChanged();
                        // An empty contact list from the server still counts as success; it shows
                        // the no-result text instead of a toast.
                        if(mListViewAdapter.getCount() > 0 ){
                            tvNoResult.setVisibility(View.GONE);
                        }else {
                            tvNoResult.setVisibility(View.VISIBLE);
                        }

                    } else  {
                        // A success code with no payload leaves the current rows untouched and
                        // only warns.
                        Log.e(TAG,"null == contactsObj");
                        ToastUtils.show(getActivity(), "获取通讯录失败");
                    }
                } else {
                    Log.e(TAG,"获取通讯录失败");
                    ToastUtils.show(getActivity(), "获取通讯录失败");
                }
            }

            @Override
            public void onFailure(Call<Result<ContactsObj>> call, Throwable t) {
                // The view is gone when the answer comes after onDestroyView: nothing to update.
                if (getView() == null) {
                    return;
                }
                // Network and conversion failures land here; the rows stay as they were.
                mPullRefreshListView.onRefreshComplete();
                Log.e(TAG,"连接服务器失败");
                ToastUtils.show(getActivity(), "连接服务器失败");
            }
        });
    }

    @Override
    public void onRefreshSipDel() {
        Log.e(TAG,"更新sip列表");
        // Reloads the whole contact list through the same path as a pull, replacing every row.
        getContacts();
    }


    /**
     * Rows are read straight from the list passed to the constructor. The fragment refills that
     * list through removeContactList and setContactList, and must then call notifyDataSetChanged
     * for the ListView to redraw.
     */
    protected class MyListViewAdapter extends BaseAdapter {
        List<ContactsObj.ContactItem> mContactList;
        private Context mContext;

        public MyListViewAdapter(Context context,List<ContactsObj.ContactItem> mContactList) {
            this.mContext = context;
            this.mContactList = mContactList;
        }

        public List<ContactsObj.ContactItem> getContactList() {
            return mContactList;
        }
        public void setContactList(List<ContactsObj.ContactItem> contactList) {
            // Appends to the current rows rather than replacing them, so callers clear first when
            // they want a fresh list.
            this.mContactList.addAll(contactList);
        }

        public void removeContactList(){
            this.mContactList.clear();
        }

        @Override
        public int getCount() {
            return mContactList.size();
        }

        @Override
        public Object getItem(int i) {
            return mContactList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so an id names a slot, not a contact, and can point
            // at a different contact after a refresh.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // A recycled row is reused as it is, and only its contents are rewritten below.
                convertView = (LinearLayout) View.inflate(mContext,R.layout.listview_older_item,null);
            }
            TextView olderNameTv = (TextView) convertView.findViewById(R.id.older_name_tv);
            TextView sipNumberTv = (TextView) convertView.findViewById(R.id.sip_number_tv);
            ImageView headIv = (ImageView) convertView.findViewById(R.id.head_iv);
            TextView callButton = (TextView) convertView.findViewById(R.id.call_button);

            // Concatenating with "" turns a null name or SIP user name into the text "null"
            // instead of throwing.
            olderNameTv.setText("" + mContactList.get(position).getOlderName());
            sipNumberTv.setText("" + mContactList.get(position).getSipUserName());
            String imageUrl = mContactList.get(position).getImageUrl();
            // TextUtils.isEmpty covers both null and "", so Picasso is only asked to load a
            // non-empty URL.
            if(!TextUtils.isEmpty(imageUrl)){
                Picasso.get().load(imageUrl).into(headIv);
            }
            // A fresh listener is set on every bind and replaces any listener a recycled row had,
            // so the button acts on this row's current position.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,"BUTTON: "+position);
                    // The entry is looked up when the button is tapped, not when the row was
                    // drawn, so it reflects whatever the shared list holds at that index at tap
                    // time.
                    String sipName = mContactList.get(position).getSipUserName();
                    String olderName = mContactList.get(position).getOlderName();
                    WeiHuaPaaSStates callState = WeiHuaPaaSInterface.call(sipName);
                    // Any state other than WH_SUCCESS opens no call screen; the state is logged
                    // and a toast is shown.
                    if(callState != WeiHuaPaaSStates.WH_SUCCESS) {
                        Log.e(TAG, "呼叫失败，失败状态码 =" + callState);
                        ToastUtils.show(getActivity(), "呼叫失败!");
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The extras describe an outgoing call: the display name, the SIP user
                        // name as callNum, an empty phoneNum and incomming set to false.
                        bundle.putString("name","" + olderName);
                        bundle.putString("callNum",sipName);
                        bundle.putString("phoneNum","");
                        bundle.putBoolean("incomming",false);
                        intent.setClass(getActivity(),CallingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
