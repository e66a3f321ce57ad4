/*
 * Shows a family group's details: its name, a grid of members fetched from the server, and
 * controls to rename the group, add members from the phone's contacts, remove members, open the QR
 * code or device list screens, and disband the group. onCreate reads the group id and name from
 * the launching intent and builds the adapter over mData. It then calls getAllGroupMember, which
 * rebuilds mData as terminal rows, user rows and the add and remove tiles. In the click listener,
 * deleteUserFlag and mIsManager decide whether a tap opens a dialog, starts delete mode or deletes
 * a member. A successful rename or disband broadcasts a refresh action and reports back to the
 * calling screen through setResult.
 */
package com.zalvolio.children.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvolio.adapterlibrary.LQRAdapterForRecyclerView;
import com.zalvolio.adapterlibrary.LQRViewHolder;
import com.zalvolio.adapterlibrary.LQRViewHolderForRecyclerView;
import com.zalvolio.adapterlibrary.OnItemClickListener;
import com.zalvolio.alrtview.AlertView;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.GroupUserObj;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.children.retrofit.ElderObj;
import com.zalvolio.children.retrofit.GroupMemberObj;
import com.zalvolio.children.retrofit.GroupsObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.UserObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomProgressDialog;
import com.zalvolio.children.view.LQRRecyclerView;
import com.zalvolio.children.view.TitleBarView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * mData holds the shown rows in adapter order and is rebuilt whole after each member fetch.
 * mIsManager is taken from the current user's role in that fetch and decides whether renaming, the
 * remove tile and the disband button are offered.
 */
public class GroupInfoActivity extends BaseActivity {

    private static final String TAG = "GroupInfoActivity";

    public static int REQ_ADD_MEMBERS = 1000;
    public static int REQ_REMOVE_MEMBERS = 1001;
    public static int REQ_SET_GROUP_NAME = 1002;

    private TitleBarView mTitleBarView;
    @BindView(R.id.member_recyclerview)
    LQRRecyclerView mMemberRV;
    /**
     * Shared with mAdapter. Rows are elder entries (type 1) first, then sorted user entries (type
     * 0), then the add tile (type 20), then the remove tile (type 21) when the current user is a
     * manager.
     */
    private List<GroupUserObj> mData = new ArrayList<>();
    private LQRAdapterForRecyclerView<GroupUserObj> mAdapter;
    private AlertView mModifyGroupNameAlertView;
    private AlertView mAddMemberAlertView;
    private AlertView mWarnAlertView;
    @BindView(R.id.terminal_list_rl)
    RelativeLayout terminalListRl;
    @BindView(R.id.group_name_tv)
    TextView groupNameTv;
    @BindView(R.id.group_name_rl)
    RelativeLayout groupNameRl;
    @BindView(R.id.group_qr_code)
    RelativeLayout groupQrCode;
    @BindView(R.id.call_set_rl)
    RelativeLayout callSetRl;
    @BindView(R.id.disbanded_group_button)
    Button disbandedGroupButton;

    /**
     * Set only when a member fetch finds the current user in the user list. It stays false until
     * that response arrives, so tapping the group name row does nothing before then.
     */
    private boolean mIsManager = false;

    /**
     * groupIndex falls back to 0 when the launching intent lacks it; this id is sent in every
     * request the screen makes.
     */
    private Integer myGroupId = 0;
    private String myGroupName = "";
    private Integer myUserId = 0;
    /**
     * Turns true after a successful rename, so modifyGroupNameReturn knows to send the new name
     * back to the caller.
     */
    private boolean modifyGroupNameFlag = false;
    /**
     * True while delete mode is on. The next tap on any row either deletes a marked member or
     * leaves the mode.
     */
    private boolean deleteUserFlag = false;
    /**
     * Hides the keyboard when a rename dialog button is pressed, and is checked for an active
     * input method when the dialog's bottom margin is set.
     */
    private InputMethodManager imm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        ButterKnife.bind(this);

        //open keyboard or close
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        // groupName is null when the extra is absent; TextView.setText treats null as empty text.
        myGroupId = intent.getIntExtra("groupIndex", 0);
        myGroupName = intent.getStringExtra("groupName");

        mTitleBarView = (TitleBarView) findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);

        mTitleBarView.setTitleText("群信息");
        // The title bar's back button takes the same path as the hardware back key, so a renamed
        // group name is returned either way.
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {

                modifyGroupNameReturn();
            }

            @Override
            public void rightClick() {

            }
        });
        groupNameTv.setText(myGroupName);
        // The user id must be known before the fetch, because the response compares every user row
        // with it to set mIsManager.
        myUserId = MyApplication.getInstance().getUserId_2();
        // The adapter must exist before the fetch starts, since the response callback calls
        // mAdapter.setData.
        setAdapter();
        getAllGroupMember(myUserId, myGroupId);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through modifyGroupNameReturn instead of a plain finish, so a rename
        // result is set first.
        Log.e(TAG, "按下了返回键");
        modifyGroupNameReturn();
    }

    /**
     * Attaches the new group name and BACK_GROUP_NAME_FLAG only after a successful rename.
     * Otherwise no result is set here, and the screen finishes in both cases.
     */
    private void modifyGroupNameReturn() {
        Log.e(TAG, "*** modifyGroupNameReturn() " + modifyGroupNameFlag);
        if (modifyGroupNameFlag) {
            Intent intent = new Intent();
            intent.putExtra("groupName", myGroupName);
            setResult(GroupChatActivity.BACK_GROUP_NAME_FLAG, intent);
        }
        finish();
    }

    /**
     * The first call builds the adapter, its row binding and its tap handling over mData, then
     * attaches it to the recycler view. Any later call only asks the existing adapter to redraw.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new LQRAdapterForRecyclerView<GroupUserObj>(this, mData, R.layout.item_recyclerview_member_info) {
                @Override
                public void convert(LQRViewHolderForRecyclerView helper, GroupUserObj child, int position) {
                    ImageView iv = helper.getView(R.id.header_iv);

                    helper.setText(R.id.name_tv, child.getName());

                    // The delete mark comes only from each row's showDelete flag, which
                    // showDeleteImage and hideDeleteImage switch for all rows.
                    if (child.isShowDelete()) {
                        helper.setViewVisibility(R.id.delete_mark_iv, View.VISIBLE);
                    } else {
                        helper.setViewVisibility(R.id.delete_mark_iv, View.GONE);
                    }

                    // Types 0 and 1 are member rows. Type 20 is the add tile and type 21 is the
                    // remove tile; both are appended in getAllGroupMember. For type 0, the manager
                    // label is written only when role is 1. Rows are recycled, so the label is
                    // cleared first.
                    helper.setText(R.id.type_tv, "");
                    switch (child.getType()) {
                        case 0:
                            // Role 1 marks a manager. Any other user role leaves the label empty,
                            // because it was cleared above.
                            if (1 == child.getRole()) {
                                helper.setText(R.id.type_tv, "管理员");
                                helper.setTextColor(R.id.type_tv, R.color.red);
                            }
                                
                            // TextUtils.isEmpty is true for both null and empty URLs; either case
                            // loads the bundled default avatar.
                            if (TextUtils.isEmpty(child.getImageUrl())) {
                                Picasso.get()
                                        .load(R.drawable.default_personal_image)
                                        .into(iv);
                            } else {
                                Picasso.get()
                                        .load(child.getImageUrl())
                                        .into(iv);
                            }
                            break;
                        // Elder rows always carry the terminal user label in yellow, whatever role
                        // they hold.
                        case 1:
                            helper.setText(R.id.type_tv, "终端用户");
                            helper.setTextColor(R.id.type_tv, R.color.yellow);
                            if (TextUtils.isEmpty(child.getImageUrl())) {
                                Picasso.get()
                                        .load(R.drawable.default_personal_image)
                                        .into(iv);
                            } else {
                                Picasso.get()
                                        .load(child.getImageUrl())
                                        .into(iv);
                            }
                            break;
                        case 20:
                            Picasso.get()
                                    .load(R.drawable.ic_add_team_member)
                                    .into(iv);
                            break;
                        case 21:
                            Picasso.get()
                                    .load(R.drawable.ic_remove_team_member)
                                    .into(iv);
                            break;
                        // An unknown type is only logged; its image view keeps whatever the
                        // recycled holder showed before.
                        default:
                            Log.e(TAG, "不支持的类型 " + child.getType());
                            break;
                    }

                }
            };

            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(LQRViewHolder helper, ViewGroup parent, View itemView, int position) {
                    // position indexes mData directly, so this relies on the adapter showing mData
                    // in the same order.
                    final GroupUserObj clickItemObj = mData.get(position);

                    // In delete mode every tap stops here. A marked row is sent for removal and
                    // the mode stays on, so several members can be removed in a row. An unmarked
                    // row, such as a manager, a terminal row or either tile, ends the mode and
                    // clears every mark.
                    if (deleteUserFlag) {
                        if (clickItemObj.isShowDelete()) {
                            Log.e(TAG, "删除");
                            deleteUserFromGroup(position, clickItemObj.getUserId(), myGroupId, myUserId);
                        } else {
                            deleteUserFlag = false;
                            hideDeleteImage();
                        }
                        return;
                    }

                    // Outside delete mode, the add tile opens the contact picker and the remove
                    // tile turns delete mode on. Member rows only log.
                    switch (clickItemObj.getType()) {
                        case 20:
                            showAddMemberAlertView(GroupInfoActivity.this);
                            break;
                        case 21:
                            if (!deleteUserFlag) {
                                deleteUserFlag = true;
                                showDeleteImage();
                            }
                            break;
                        default:
                            Log.e(TAG, "进入个人资料");
                            break;
                    }
                }
            });
            mMemberRV.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChangedWrapper();
        }
    }

    /**
     * Marks only user rows (type 0) whose role is not 1. Managers, elder rows and both tiles never
     * get a mark. The list is then redrawn.
     */
    private void showDeleteImage() {
        for (int i = 0; i < mData.size(); i++) {
            GroupUserObj temp = mData.get(i);
            if (temp.getType() == 0) {
                if (1 == temp.getRole()) {
                    //群主自己
                } else {
                    //其他用户
                    temp.setShowDelete(true);
                }
            } else {
                //终端用户
            }
        }
        mAdapter.notifyDataSetChangedWrapper();
    }

    /**
     * Clears the mark on every row, whatever its type, then redraws, so leaving delete mode
     * restores the normal view.
     */
    private void hideDeleteImage() {
        for (int i = 0; i < mData.size(); i++) {
            GroupUserObj temp = mData.get(i);
            temp.setShowDelete(false);
        }
        mAdapter.notifyDataSetChangedWrapper();
    }

    /**
     * ButterKnife sends taps on these bound views here, and the switch picks the action by view
     * id.
     */
    @OnClick({R.id.terminal_list_rl, R.id.group_name_rl, R.id.group_qr_code, R.id.disbanded_group_button, R.id.call_set_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.terminal_list_rl:
                //查看终端列表

                    Intent intentList = new Intent(GroupInfoActivity.this, DeviceListActivity.class);
                    intentList.putExtra("groupIndex", myGroupId);
                    startActivity(intentList);
                break;
            case R.id.group_name_rl:
                //群名
                if (mIsManager) {
                    modifyGroupNameOperation(GroupInfoActivity.this);
                }
                break;
            case R.id.group_qr_code:
                //群二维码
                Intent intentQRCode = new Intent();
                // The id and name go in a Bundle under the same keys this screen reads from its
                // own intent.
                Bundle bundle = new Bundle();
                bundle.putInt("groupIndex", myGroupId);
                bundle.putString(("groupName"), myGroupName);
                intentQRCode.setClass(GroupInfoActivity.this, GroupQRCodeActivity.class);
                intentQRCode.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentQRCode.putExtras(bundle);
                startActivity(intentQRCode);
                break;
            case R.id.disbanded_group_button:
                //群主解散亲友群
                showAlertDialog(GroupInfoActivity.this);
                break;
        }
    }

    /**
     * Builds a new rename dialog on every call, holding a text field filled with the current name.
     * groupNameEt is reassigned here, so the button listener reads the field of the dialog shown
     * most recently.
     */
    private void modifyGroupNameOperation(final Context context) {
        com.zalvolio.alrtview.OnItemClickListener listener = new com.zalvolio.alrtview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                // Any button hides the keyboard and resets the bottom margin that the focus
                // listener may have raised.
                imm.hideSoftInputFromWindow(groupNameEt.getWindowToken(), 0);
                mModifyGroupNameAlertView.setMarginBottom(0);

                if (o == mModifyGroupNameAlertView) {
                    // -1 is the cancel button
                    if (position == -1) {
                    } else {
                        // Only a truly empty field is rejected with a toast and no request. A name
                        // made only of spaces is not empty and is sent as it is.
                        String groupName = groupNameEt.getText().toString();
                        if (groupName.isEmpty()) {
                            Toast.makeText(context, "群名没填", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        modifyGroupNameRequest(myGroupId + "", groupName);
                    }
                }
            }
        };

        mModifyGroupNameAlertView = new AlertView(null, "修改群名片", "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, listener);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_dialog_modify_group_name, null);
        groupNameEt = (EditText) extView.findViewById(R.id.group_name_et);
        groupNameEt.setText(myGroupName);
        groupNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                // The dialog is raised by 120 only while the field has focus and the input method
                // reports active; in every other case the margin goes back to 0.
                mModifyGroupNameAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                Log.e(TAG, "isOpen:" + isOpen);
            }
        });
        mModifyGroupNameAlertView.addExtView(extView);
        mModifyGroupNameAlertView.show();

    }

    /**
     * Reads every phone row from the device contacts on each call and lists them as name and
     * number. The entry that is tapped goes to joinGroupByPhone.
     */
    private void showAddMemberAlertView(final Context context) {
        com.zalvolio.alrtview.OnItemClickListener listener = new com.zalvolio.alrtview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Log.e(TAG, "position:" + position);
                // The tapped position indexes myContactList. It matches the labels because
                // selectPhoneInfo was built from the same list in the same order.
                PhoneInfo phoneInfo = myContactList.get(position);
                joinGroupByPhone(myGroupId, myUserId, phoneInfo);
            }
        };

        // Stored in the field before the dialog is shown. The listener reads this field at tap
        // time and so sees this same list.
        myContactList = getPhoneNumberFromMobile(this);

        String[] selectPhoneInfo = new String[myContactList.size()];

        for (int i = 0; i < myContactList.size(); i++) {
            // Each label is the name, two spaces, then the number; for example, name A with number
            // 123 shows as "A  123".
            selectPhoneInfo[i] = myContactList.get(i).getName() + "  " + myContactList.get(i).getNumber();
        }
        mAddMemberAlertView = new AlertView(null, null, null, null, selectPhoneInfo, this, AlertView.Style.Alert, listener);
        mAddMemberAlertView.setCancelable(true);
        mAddMemberAlertView.show();
    }

    private void showAlertDialog(final Context context) {
        com.zalvolio.alrtview.OnItemClickListener listener = new com.zalvolio.alrtview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0, the single confirm entry, sends the disband request. Any other
                // choice sends nothing.
                if (position == 0) {
                    deleteGroupRequest(myGroupId + "");
                }
            }
        };
        mWarnAlertView = new AlertView("提示", "确定解散亲友群?", "取消", new String[]{"确定"}, null, context, AlertView.Style.Alert, listener);
        mWarnAlertView.setCancelable(true);
        mWarnAlertView.show();
    }

    /**
     * Asks the server to add the chosen phone number to the group, acting for userId. A progress
     * dialog that cannot be cancelled stays up until either callback dismisses it. On success the
     * member list is fetched again so the new member appears. Any other reply, including an empty
     * body, is reported as that number not being registered with the app.
     */
    private void joinGroupByPhone(final Integer groupId, final Integer userId, final PhoneInfo phoneInfo) {
        final Dialog mDialog = CustomProgressDialog.createLoadingDialog(GroupInfoActivity.this, "加群中...");
        mDialog.setCancelable(false);
        mDialog.show();
        HttpInfoManager
                .userGroupServiceInit(GroupInfoActivity.this)
                .joinGroupByPhone(
                        MyApplication.getInstance().getAccessToken(),
                        phoneInfo.getNumber(),
                        groupId + "",
                        userId + "",
                        "1")
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        mDialog.dismiss();
                        Log.e(TAG, "服务器错误");
                        ToastUtils.show(GroupInfoActivity.this, "服务器错误");
                    }

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        mDialog.dismiss();
                        if (response.body() != null && Const.SUCCESS_FLAG == response.body().getResult()) {
                            getAllGroupMember(userId, groupId);
                            ToastUtils.show(GroupInfoActivity.this, "用户" + phoneInfo.getNumber() + "加入群成功");
                        } else {
                            Log.e(TAG, "还未注册app");
                            ToastUtils.show(GroupInfoActivity.this, "用户" + phoneInfo.getNumber() + "还未注册app");
                        }
                    }
                });
    }

    /**
     * Asks the server to remove removeUserId from the group, acting as operateUserId, behind a
     * progress dialog that cannot be cancelled. On success the adapter removes the row at
     * position, which was taken when the row was tapped. On failure the rows and their marks stay
     * as they were.
     */
    private void deleteUserFromGroup(final int position, final Integer removeUserId, final Integer groupId, final Integer operateUserId) {

        final Dialog mDialog = CustomProgressDialog.createLoadingDialog(GroupInfoActivity.this, "删除用户中...");
        mDialog.setCancelable(false);
        mDialog.show();
        HttpInfoManager
                .userGroupServiceInit(GroupInfoActivity.this)
                .deleteUserFromGroup(
                        MyApplication.getInstance().getAccessToken(),
                        removeUserId + "",
                        groupId + "",
                        operateUserId + "")
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        mDialog.dismiss();
                        ToastUtils.show(GroupInfoActivity.this, "服务器错误");
                    }

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        mDialog.dismiss();
                        if (response.body() != null && Const.SUCCESS_FLAG == response.body().getResult()) {
                            ToastUtils.show(GroupInfoActivity.this, "删除用户成功");
                            mAdapter.removeItem(position);
                        } else {
                            ToastUtils.show(GroupInfoActivity.this, "删除用户失败");
                        }
                    }
                });
    }

    /**
     * Reassigned by modifyGroupNameOperation for each new rename dialog, and read by that dialog's
     * button listener when it is tapped.
     */
    private EditText groupNameEt;

    /**
     * Sends the rename without a progress dialog. On success it sets modifyGroupNameFlag for
     * modifyGroupNameReturn, stores and shows the new name, renames the matching entry in the
     * app-wide group list, and broadcasts REFRESH_ACTION. On failure the shown name is not
     * changed.
     */
    private void modifyGroupNameRequest(String groupId, final String groupName) {

        HttpInfoManager
                .userGroupServiceInit(GroupInfoActivity.this)
                .modifyGroupName(
                        MyApplication.getInstance().getAccessToken(),
                        groupId,
                        groupName)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        ToastUtils.show(GroupInfoActivity.this, "服务器错误");
                    }

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null && Const.SUCCESS_FLAG == response.body().getResult()) {
                            modifyGroupNameFlag = true;
                            Log.e(TAG, "修改群名成功");
                            myGroupName = groupName;
                            groupNameTv.setText(myGroupName);

                            List<GroupsObj.GroupItem> groupList = MyApplication.getInstance().getGlobleGroupList();

                            // The loop does not stop at the first match, so every entry with this
                            // group id is renamed.
                            for (int i = 0; i < groupList.size(); i++) {
                                GroupsObj.GroupItem tempItem = groupList.get(i);
                                if (myGroupId == tempItem.getGroupId()) {
                                    tempItem.setGroupName(groupName);

                                }
                            }

                            Intent intent = new Intent("com.zalvolio.children.action.REFRESH_ACTION");
                            sendBroadcast(intent);
                            ToastUtils.show(GroupInfoActivity.this, "修改群名成功");
                        } else {
                            ToastUtils.show(GroupInfoActivity.this, "修改群名失败");
                        }
                    }
                });
    }

    /**
     * Disbands the group without a progress dialog. On success it broadcasts REFRESH_ACTION, hands
     * the caller BACK_EXIT_QUN_FLAG with an empty intent, and finishes. On failure the screen
     * stays open and shows a toast.
     */
    private void deleteGroupRequest(String groupId) {

        HttpInfoManager
                .userGroupServiceInit(GroupInfoActivity.this)
                .deleteGroup(
                        MyApplication.getInstance().getAccessToken(),
                        groupId)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        ToastUtils.show(GroupInfoActivity.this, "服务器错误");
                    }

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null && Const.SUCCESS_FLAG == response.body().getResult()) {
                            ToastUtils.show(GroupInfoActivity.this, "解散亲友群功");

                            Log.e(TAG, "解散亲友群成功");
                            Intent intent = new Intent("com.zalvolio.children.action.REFRESH_ACTION");
                            sendBroadcast(intent);

                            Intent resultIntent = new Intent();
                            setResult(GroupChatActivity.BACK_EXIT_QUN_FLAG, resultIntent);
                            finish();
                        } else {
                            ToastUtils.show(GroupInfoActivity.this, "解散亲友群失败");
                        }
                    }
                });
    }

    /**
     * Fetches the members of groupId and rebuilds mData from the reply. A network failure, an
     * empty body, a result other than success, or a missing payload each show a toast and close
     * the screen.
     */
    private void getAllGroupMember(final Integer userId, final Integer groupId) {

        HttpInfoManager
                .userGroupServiceInit(GroupInfoActivity.this)
                .getGroupMember(
                        MyApplication.getInstance().getAccessToken(),
                        groupId + "",
                        0 + "")
                .enqueue(new Callback<Result<GroupMemberObj>>() {
                    @Override
                    public void onFailure(Call<Result<GroupMemberObj>> call, Throwable t) {
                        ToastUtils.show(GroupInfoActivity.this, "服务器错误");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<Result<GroupMemberObj>> call, Response<Result<GroupMemberObj>> response) {
                        if (response.body() != null && Const.SUCCESS_FLAG == response.body().getResult()) {
                            GroupMemberObj groupMemberObj = response.body().getResponse();

                            if (groupMemberObj != null) {

                                // mData is cleared only once a usable payload has arrived, so the
                                // old rows stay until the new list replaces them.
                                mData.clear();

                                Gson gson = new Gson();
                                String userList = gson.toJson(groupMemberObj);
                                Log.e(TAG, "userList:" + userList);
                                // The whole reply is saved as JSON under this user and group
                                // before the rows are built from it.
                                UserInfoDbUtil.getInstance().updateGroupUserList(userId, groupId, userList);

                                List<ElderObj> elderObjList = groupMemberObj.getElderList();
                                if (elderObjList != null) {
                                    for (int i = 0; i < elderObjList.size(); i++) {
                                        ElderObj eobj = elderObjList.get(i);
                                        if (eobj != null) {
                                            // Elder entries become type 1 rows with role 2. Null
                                            // entries are skipped, and these rows come before all
                                            // user rows.
                                            GroupUserObj item = new GroupUserObj(
                                                    1,
                                                    eobj.getElderId(),
                                                    2,
                                                    eobj.getName(),
                                                    eobj.getImageUrl());
                                            mData.add(item);
                                        }
                                    }
                                }

                                List<UserObj> userObjList = groupMemberObj.getUserList();

                                if (userObjList != null) {
                                    // User rows follow the order set by UserObj's own comparison
                                    // and are added after the elder rows.
                                    Collections.sort(userObjList);

                                    for (int i = 0; i < userObjList.size(); i++) {
                                        UserObj uobj = userObjList.get(i);
                                        if (uobj != null) {

                                            // Ids are compared by intValue, so they match by
                                            // value. If the current user is not in the list,
                                            // mIsManager and the disband button keep their
                                            // previous state.
                                            if (myUserId.intValue() == uobj.getUserId().intValue()) {

                                                if (1 == uobj.getRole()) {
                                                    mIsManager = true;
                                                    disbandedGroupButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    mIsManager = false;
                                                    disbandedGroupButton.setVisibility(View.GONE);
                                                }
                                            }

                                            GroupUserObj item = new GroupUserObj(
                                                    0,
                                                    uobj.getUserId(),
                                                    uobj.getRole(),
                                                    uobj.getUserName(),
                                                    uobj.getImageUrl());
                                            mData.add(item);
                                        }
                                    }
                                }

                                // The add tile is always added, for managers and for other
                                // members. It is made with the default constructor, and only its
                                // type is set.
                                GroupUserObj addButton = new GroupUserObj();
                                addButton.setType(20);
                                mData.add(addButton);

                                // The remove tile is added only for managers, so other members can
                                // never enter delete mode.
                                if (mIsManager) {
                                    GroupUserObj deleteButton = new GroupUserObj();
                                    deleteButton.setType(21);
                                    mData.add(deleteButton);
                                }

                                // Hands the rebuilt list to the adapter so the grid is redrawn
                                // with the new rows.
                                mAdapter.setData(mData);
                            } else {
                                ToastUtils.show(GroupInfoActivity.this, "获取群详情失败");
                                finish();
                            }
                        } else {
                            ToastUtils.show(GroupInfoActivity.this, "获取群详情失败");
                            finish();
                        }

                    }
                });
    }

    /**
     * Holds one contact name and one phone number as read from the contacts provider. It is an
     * inner class, so each instance is tied to this activity.
     */
    public class PhoneInfo {
        private String name;
        private String number;

        public PhoneInfo(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

    }

    /**
     * The latest contact list. It is replaced each time the add member dialog opens, and the
     * dialog's listener reads it.
     */
    List<PhoneInfo> myContactList = new ArrayList<>();

    /**
     * Queries the contacts provider's phone table with no projection, filter or sort order. It
     * returns one entry per phone row, so a contact with two numbers appears twice and the order
     * is the provider's default.
     */
    public List<PhoneInfo> getPhoneNumberFromMobile(Context context) {
        List<PhoneInfo> contactList = new ArrayList<>();
        Cursor cursor = null; // 获取系统所有联系人
        cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        while (cursor.moveToNext()) {
            // 获取人名
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            // 获取号码
            String number = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            contactList.add(new PhoneInfo(name, number));
        }
        // Closes the cursor once every row has been copied into the list, which releases the
        // query's resources.
        cursor.close();

        return contactList;
    }
}
