/*
 * Shows the devices of one group as a flat list. On creation it reads the group index from the
 * launching intent, sets up the title bar and an adapter bound to mList, then requests the group's
 * members over Retrofit. The response is flattened so that each terminal is followed directly by
 * its own attached devices. Each entry becomes a DeviceItem whose type field (0 terminal, 1
 * device) decides how its row is drawn. A failed call, an unsuccessful result or a missing payload
 * shows a toast and closes the screen.
 */
package com.zalvolio.children.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.zalvolio.adapterlibrary.LQRAdapterForRecyclerView;
import com.zalvolio.adapterlibrary.LQRViewHolderForRecyclerView;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.retrofit.DeviceObj;
import com.zalvolio.children.retrofit.GroupMemberObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.TerminalObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.LQRRecyclerView;
import com.zalvolio.children.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceListActivity extends BaseActivity {

    private static final String TAG = "GroupInfoActivity";

    private TitleBarView mTitleBarView;

    private LQRRecyclerView mDeviceListRV;

    /**
     * Row data shared with the adapter, which is given this list when it is created in setAdapter.
     */
    private List<DeviceItem> mList = new ArrayList<>();

    /**
     * Group whose members are listed; it is sent to the server as a decimal string.
     */
    private Integer myGroupId = 0;

    private LQRAdapterForRecyclerView<DeviceItem> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // Falls back to 0 when the launching intent carries no "groupIndex" extra.
        myGroupId = getIntent().getIntExtra("groupIndex", 0);
        Log.e(TAG, "myGroupId:" + myGroupId);

        mTitleBarView = findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText("设备列表");
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                // The left button just closes the screen; the right button is hidden, so its
                // handler is left empty.
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        mDeviceListRV = (LQRRecyclerView)findViewById(R.id.device_list_rv);

        // The adapter is created before the request is sent, so mAdapter is non-null by the time
        // the response callback appends rows.
        setAdapter();
        getGroupMember("" + myGroupId);
    }

    /**
     * On the first call this creates the adapter and attaches it to the list view; any later call
     * only asks the existing adapter to redraw its current data.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new LQRAdapterForRecyclerView<DeviceItem>(this, mList, R.layout.item_recyclerview_device_list) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, DeviceItem item, int position) {
                    // Type 0 rows are terminals: they show the online label, green when
                    // onlineState is 1 and red for any other value, plus the terminal icon.
                    if (item.getType() == 0) {
                        helper.setViewVisibility(R.id.online_state, View.VISIBLE);

                        if (item.getOnlineState() == 1) {
                            helper.setText(R.id.online_state, "在线");
                            helper.setTextColor(R.id.online_state, R.color.green);
                        } else {
                            helper.setText(R.id.online_state, "离线");
                            helper.setTextColor(R.id.online_state, R.color.red);
                        }

                        helper.setImageResource(R.id.device_head_iv, R.drawable.icon_terminal);
                    } else {
                        // Type 1 rows are devices: the online label is removed from the layout,
                        // and the icon follows the type code, so any code other than "020001",
                        // including null, gets the second icon.
                        helper.setViewVisibility(R.id.online_state, View.GONE);

                        if ("020001".equals(item.getTypeName())) {
                            helper.setImageResource(R.id.device_head_iv, R.drawable.icon_020001);
                        } else {
                            helper.setImageResource(R.id.device_head_iv, R.drawable.icon_020002);
                        }
                    }

                    // Both row kinds show the identifier and the alias.
                    helper.setText(R.id.device_type_tv, item.getDeviceId());
                    helper.setText(R.id.device_alias_tv, item.getAlias());
                }
            };

            mDeviceListRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChangedWrapper();
        }
    }

    /**
     * Fetches the group's members with the current access token, then builds the flattened row
     * list inside the callback.
     */
    private void getGroupMember(final String groupIndex) {
        HttpInfoManager
                .userGroupServiceInit(this)
                .getGroupMember(MyApplication.getInstance().getAccessToken(),
                        groupIndex, "1")
                .enqueue(new Callback<Result<GroupMemberObj>>() {
                    @Override
                    public void onFailure(Call<Result<GroupMemberObj>> call, Throwable t) {
                        // A network or conversion failure leaves nothing to show, so the user is
                        // told and the screen closes.
                        ToastUtils.show(DeviceListActivity.this, "获取终端信息失败");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<Result<GroupMemberObj>> call, Response<Result<GroupMemberObj>> response) {
                        // Success needs a parsed body whose result equals Const.SUCCESS_FLAG; a
                        // non-2xx HTTP response has a null body and falls through to the last
                        // else.
                        if (response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                            GroupMemberObj obj = response.body().getResponse();

                            if (obj != null) {
                                Log.e(TAG, "成功");

                                List<TerminalObj> listTerminal = obj.getTerminalList();

                                if (listTerminal != null) {
                                    // Rows are collected in a fresh list and appended in one step.
                                    // For example, terminal A with devices d1 and d2, followed by
                                    // terminal B with none, gives the order A, d1, d2, B.
                                    List<DeviceItem> list = new ArrayList<>();
                                    for (int i = 0; i < listTerminal.size(); i ++) {
                                        DeviceItem terminalDeviceItem = new DeviceItem();
                                        TerminalObj terminal = listTerminal.get(i);
                                        terminalDeviceItem.setType(0);
                                        terminalDeviceItem.setIndex(terminal.getTerminalIndex());
                                        terminalDeviceItem.setOnlineState(terminal.getOnlineStatus());
                                        terminalDeviceItem.setDeviceId(terminal.getTerminalId());
                                        terminalDeviceItem.setAlias(terminal.getTerminalAlias());
                                        // Terminals get an empty type name because only device
                                        // rows use it to choose an icon.
                                        terminalDeviceItem.setTypeName("");

                                        list.add(terminalDeviceItem);

                                        List<DeviceObj> listDevice = terminal.getDeviceList();
                                        if (listDevice != null) {
                                            for (int j = 0; j < listDevice.size(); j ++) {
                                                DeviceItem deviceItem = new DeviceItem();
                                                DeviceObj device = listDevice.get(j);
                                                deviceItem.setType(1);
                                                deviceItem.setIndex(device.getDeviceIndex());
                                                // Devices carry no online status of their own, so
                                                // they store 0; their rows hide the label anyway.
                                                deviceItem.setOnlineState(0);
                                                deviceItem.setDeviceId(device.getDeviceId());
                                                deviceItem.setAlias(device.getDevicesAlias());
                                                deviceItem.setTypeName(device.getDeviceType());

                                                list.add(deviceItem);
                                            }
                                        }
                                    }
                                    // Appends after whatever the adapter already holds, then
                                    // redraws.
                                    mAdapter.addMoreData(list);
                                    mAdapter.notifyDataSetChangedWrapper();
                                } else {
                                    // A successful result without a terminal list is handled the
                                    // same way as a failure.
                                    ToastUtils.show(DeviceListActivity.this, "获取终端信息失败");
                                    finish();
                                }
                            } else {
                                ToastUtils.show(DeviceListActivity.this, "获取终端信息失败");
                                finish();
                            }
                        } else {
                            ToastUtils.show(DeviceListActivity.this, "获取终端信息失败");
                            finish();
                        }
                    }
                });
    }

    /**
     * One display row, either a terminal (type 0) or a device attached to it (type 1). As a
     * non-static inner class, each instance keeps a reference to the activity.
     */
    public class DeviceItem {

        /**
         * 0 for a terminal, 1 for a device; it is unboxed when the row is drawn, so it must be set
         * before the row is bound.
         */
        private Integer type;

        private Integer index;

        /**
         * For terminals, 1 means online and any other value offline; device rows built here hold
         * 0.
         */
        private Integer onlineState;

        private String deviceId;

        private String alias;

        /**
         * Device type code that picks the row icon; it is empty for terminals.
         */
        private String typeName;

        public DeviceItem() {
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public Integer getOnlineState() {
            return onlineState;
        }

        public void setOnlineState(Integer onlineState) {
            this.onlineState = onlineState;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
