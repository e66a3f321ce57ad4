/*
 * Shows one group's voice-message chat and keeps it in step with the local database and the
 * server. The group id and name come from intent extras and the user id from preferences, and
 * these key every database query, download and network call made here. Stored messages are loaded
 * and their downloads queued first, then the server is asked for records after the stored request
 * mark. A finished recording is added to the list at once as uploading, then sent as a multipart
 * upload whose reply rewrites that item and the database. Download state changes come back through
 * updateState, and a registered receiver starts a new server fetch whenever the new-message action
 * is broadcast.
 */
package com.zalvolio.children.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvolio.adapterlibrary.LQRAdapterForRecyclerView;
import com.zalvolio.adapterlibrary.LQRViewHolderForRecyclerView;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.audio.AudioPlayManager;
import com.zalvolio.children.audio.IAudioPlayListener;
import com.zalvolio.children.bean.DownInfo;
import com.zalvolio.children.bean.TimeRecord;
import com.zalvolio.children.bean.UserInfo;
import com.zalvolio.children.download.ApplySchedulers;
import com.zalvolio.children.download.BaseDownloadActivity;
import com.zalvolio.children.download.DownInfoDbUtil;
import com.zalvolio.children.download.DownResultListenner;
import com.zalvolio.children.download.DownState;
import com.zalvolio.children.download.HttpDownService;
import com.zalvolio.children.download.NetBufferConfig;
import com.zalvolio.children.download.NetDialogConfig;
import com.zalvolio.children.download.NetProgressSubscriber;
import com.zalvolio.children.download.RetrofitClient;
import com.zalvolio.children.download.RetrofitDownloadManager;
import com.zalvolio.children.download.SimpleNetResponseListener;
import com.zalvolio.children.download.TimeRecordDbUtil;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.children.retrofit.ElderObj;
import com.zalvolio.children.retrofit.GroupInfoResponse;
import com.zalvolio.children.retrofit.GroupMemberObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.InfoDetail;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.TestRetrofitService;
import com.zalvolio.children.retrofit.UserObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.FileUtils;
import com.zalvolio.children.util.LoggerUtil;
import com.zalvolio.children.util.PermissionHelper;
import com.zalvolio.children.util.PreferencesUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.AudioRecordButton;
import com.zalvolio.children.view.CustomToolBar;
import com.zalvolio.children.view.LQRRecyclerView;
import com.zalvolio.children.view.MoreStateView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 群聊页面
 */
public class GroupChatActivity extends BaseDownloadActivity implements View.OnClickListener, DownResultListenner {

    private static final String TAG = "GroupChatActivity";

    private LQRRecyclerView mMessageArea;               //消息显示
    private AudioRecordButton mAudioRecordBtn;          //语音输入按钮
    private CustomToolBar mCustomToolBar;               //标题栏

    /**
     * Backing list handed to the adapter when it is first built; loadData replaces this reference
     * with the database result before setAdapter runs, and later additions in this class go
     * through mAdapter.addMoreData instead of this field.
     */
    private List<DownInfo> mVoiceList = new ArrayList<>();//语音信息集合
    private LQRAdapterForRecyclerView<DownInfo> mAdapter;

    private RetrofitDownloadManager mRetrofitDownloadManager;

    /**
     * Read once in onCreate and used only to size each voice bar in the adapter.
     */
    private int screenWidth;    //屏幕宽高
    private int screenHeight;
    /**
     * Parsed from the cached member-list JSON in init; stays null when no row or no JSON exists,
     * and then the adapter sets no names or head images.
     */
    private GroupMemberObj myGroupMember = null;
    /**
     * Defaults to 0 when the preference is missing; each row compares its own user id with this
     * value to choose the right-hand (own) or left-hand layout.
     */
    private Integer myUserId = 0;
    private Integer myGroupId = 0;
    private String groupName = "";
    /**
     * Static, so other code can check it without an instance; it is true only between onResume and
     * onPause of this page.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    /**
     * Set by init; getAudioSavePath builds every local save path under this directory.
     */
    private String mAudioDir;       //录音文件存放目录
    private PermissionHelper mHelper;  //请求权限工具


    /**
     * Request code for the group info screen; onActivityResult reacts only to results returned for
     * this code.
     */
    public static int FORWARD_GROUP_CHAT_FLAG = 30; //前往群聊页面的请求码
    /**
     * Result code meaning the group was renamed; the new name comes back under KEY_GROUP_NAME.
     */
    public static int BACK_GROUP_NAME_FLAG = 40; //群聊页面返回-修改了群名称
    /**
     * Result code meaning the group was dissolved, which closes this page.
     */
    public static int BACK_EXIT_QUN_FLAG = 41; //群聊页面返回-解散了群
    /**
     * Action matched by MessageReceiver; registerMessageReceiver subscribes to it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.zalvolio.children.intent.MESSAGE_RECEIVED_ACTION";
    /**
     * Extra key used for the incoming intent, the group info intent, and both
     * REFRESH_INFO_TIME_ACTION broadcasts.
     */
    public static final String KEY_GROUP_INDEX = "groupIndex";
    public static final String KEY_GROUP_NAME = "groupName";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        // Created before loadData, which queues downloads on it; onDestroy releases it.
        mRetrofitDownloadManager = new RetrofitDownloadManager(this);

        Intent intent = getIntent();
        // A missing extra gives group 0, which then keys every query and request.
        myGroupId = intent.getIntExtra(KEY_GROUP_INDEX, 0);
        groupName = intent.getStringExtra(KEY_GROUP_NAME);
        myUserId = PreferencesUtils.getInt(this, "user_id", 0);
        Log.e(TAG, "groupId:" + myGroupId + " groupName:" + groupName + " myUserId:" + myUserId);
        // Records the open group in the application-wide instance.
        MyApplication.getInstance().setCurrGroupIndex(myGroupId);

        //获取屏幕宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        mCustomToolBar = (CustomToolBar) findViewById(R.id.group_chat_title);
        mCustomToolBar.setTitleText(groupName + "");
        mCustomToolBar.setTitleBarLeftListener(new CustomToolBar.LeftClickListener() {
            @Override
            public void leftClick() {
                GroupChatActivity.this.finish();
            }
        });
        // The right-hand button opens the group info page for a result, passing the same id and
        // name keys this page reads.
        mCustomToolBar.setTitleBarRightListener(new CustomToolBar.RightClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(GroupChatActivity.this, GroupInfoActivity.class);
                intent.putExtra(KEY_GROUP_INDEX, myGroupId);
                intent.putExtra(KEY_GROUP_NAME, groupName);
                GroupChatActivity.this.startActivityForResult(intent, FORWARD_GROUP_CHAT_FLAG);
            }
        });
        mAudioRecordBtn = (AudioRecordButton) findViewById(R.id.audio_record_btn);
        // Shown at once, though recording stays disabled until the permission grant sets the flag.
        mAudioRecordBtn.setVisibility(View.VISIBLE);
        mMessageArea = (LQRRecyclerView) findViewById(R.id.message_area);


        //初始化参数
        init();

        //加载数据到页面
        loadData();

        //申请录音权限
        requestAudioRecordPromission();

        //注册接收消息广播
        registerMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the flag mirrors whether this page is in the foreground.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // Stops any clip that is playing so audio does not go on after the page leaves the
        // foreground.
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made at the end of onCreate.
        unregisterMessageReceiver();
        // Ends the download manager created in onCreate.
        mRetrofitDownloadManager.destory();
    }

    /**
     * 群信息页面返回：更新群名称或关闭页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult()");

        // Results from other request codes, and other result codes such as a plain back press,
        // leave the page unchanged.
        if (FORWARD_GROUP_CHAT_FLAG == requestCode) {
            if (BACK_GROUP_NAME_FLAG == resultCode) {
                Log.e(TAG, "修改了群名称");
                // Result code 40 carries the new name in data, which replaces both the field and
                // the toolbar title.
                groupName = data.getStringExtra(KEY_GROUP_NAME);
                mCustomToolBar.setTitleText(groupName);
            } else if (BACK_EXIT_QUN_FLAG == resultCode) {
                Log.e(TAG, "解散了群");
                GroupChatActivity.this.finish();
            }
        }
    }

    /**
     * 请求Audio权限
     */
    private void requestAudioRecordPromission() {
        // Recording is disabled until the grant callback turns it back on.
        mAudioRecordBtn.setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);
        String permissionInfo = "请授予[录音]，[读写]权限，否则无法录音";
        mHelper.requestPermissions(permissionInfo, new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                mAudioRecordBtn.setHasRecordPromission(true);

                // The finish listener is installed only after the grant, so recordings made before
                // it have no handler here.
                mAudioRecordBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        Log.e(TAG, "seconds:" + seconds + " | filePath:" + filePath);
                        List<DownInfo> list = new ArrayList<>();
                        File file = new File(filePath);
                        Log.e(TAG, "path: " + file.getAbsolutePath() + " fileName: " + file.getName());
                        // The cast to int truncates the recorded length to whole seconds, so 3.8
                        // seconds is stored as 3.
                        final DownInfo tempDownInfo = new DownInfo(filePath, myUserId, myGroupId, (int) seconds, (int) file.length(), (int) file.length());
                        // State 1 makes the adapter draw the progress indicator on the own-message
                        // side.
                        tempDownInfo.setUploadState(1);   //设置当前上传状态
                        list.add(tempDownInfo);
                        mAdapter.addMoreData(list);
                        // The new item is the last one after the append; uploadFile later reads
                        // and refreshes the item at this index, so it has to stay the same until
                        // the reply arrives.
                        final int currPostion = mAdapter.getItemCount() - 1;
                        mMessageArea.scrollToPosition(currPostion);
                        Log.e(TAG, "***** time:" + new SimpleDateFormat("yyyy-MM-dd HH：mm：ss SSS").format(
                                new Date(System.currentTimeMillis())));
                        //上传语音文件
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // The upload starts on a separate thread after a 200 ms pause;
                                    // an interrupt during the pause skips the upload and leaves
                                    // the item in state 1.
                                    Thread.sleep(200);
                                    uploadFile(currPostion, tempDownInfo.getSavePath(), tempDownInfo.getGroupId(), tempDownInfo.getUserId(), tempDownInfo.getTimeLength());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                // Denial keeps recording disabled and tells the user why.
                mAudioRecordBtn.setHasRecordPromission(false);
                Toast.makeText(GroupChatActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper must receive the system result, or neither the grant nor the denial callback
        // runs.
        mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click only logs.
        switch (v.getId()) {

            default:
                Log.e(TAG, "--- onClick() default ---");
                break;
        }
    }

    private void init() {
        // Looks up the cached member list for this user and group; with no row the JSON is null.
        UserInfo userInfo = UserInfoDbUtil.getInstance().queryByUserIdAndGroupId(myUserId, myGroupId);
        String userListJson = userInfo == null ? null : userInfo.getUserList();
        Gson gson = new Gson();
        // Gson returns null for null input, which leaves myGroupMember null.
        myGroupMember = gson.fromJson(userListJson, GroupMemberObj.class);

        //清空未读记录数
        TimeRecordDbUtil.getInstance().emptyUnreadRecordNumber(myUserId, myGroupId);
        //通知主界面红点状态、时间状态刷新
        Intent intent = new Intent("com.zalvolio.children.action.REFRESH_INFO_TIME_ACTION");
        // The broadcast carries the group id so the main screen can clear the unread mark for this
        // group.
        intent.putExtra(KEY_GROUP_INDEX, myGroupId);
        sendBroadcast(intent);

        //创建录音存放文件夹mAudioDir
        File audioDir = FileUtils.getAppRecordDir(this);
        // mkdirs also creates missing parent folders; the directory path is kept whether or not
        // the call succeeds.
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        mAudioDir = audioDir.getAbsolutePath();
        Log.e(TAG, "录音路径: " + mAudioDir);

    }

    /**
     * 加载数据到群聊界面，刷新界面，由adapter处理
     */
    private void loadData() {
        //根据Id去查询最近数据时间戳记录
        TimeRecord timeRecord = TimeRecordDbUtil.getInstance().queryAndCreateByUserIdAndGroupId(myUserId, myGroupId);
        //从数据库中查询所有语音文件
        mVoiceList.clear();
        // Every stored message of this group, from any sender, becomes the adapter's list.
        mVoiceList = DownInfoDbUtil.getInstance().queryAllByGroupId(myGroupId);
        //创建Adapter并实现监听事件
        setAdapter();

        //开始下载任务
        for (int i = 0; i < mVoiceList.size(); i++) {
            DownInfo downInfo = mVoiceList.get(i);
            // Stored messages are treated as uploaded, so own rows show their length instead of a
            // retry button.
            downInfo.setUploadState(2);//已上传
            // Each stored message gets a download task, and downloadAll below starts all the
            // queued tasks together.
            DownInfo info = mRetrofitDownloadManager.createDownInfo(downInfo);
            mRetrofitDownloadManager.down(info);
        }
        mRetrofitDownloadManager.downloadAll();
        //请求获取最近信息记录（更新到本地并刷新界面）
        getRecentInfoRecords2(myGroupId, myUserId, timeRecord.getInfoRequestMark());
    }

    /**
     * 创建Adapter并实现监听事件
     */
    private void setAdapter() {
        // The adapter is built once; later calls only ask it to redraw.
        if (mAdapter == null) {
            mAdapter = new LQRAdapterForRecyclerView<DownInfo>(this, mVoiceList, R.layout.item_recyclerview_audio_send) {
                @Override
                public void convert(final LQRViewHolderForRecyclerView helper, final DownInfo item, final int currPosition) {
                    // Stores the bound position on the item so updateState can refresh this same
                    // row later.
                    item.setPosition(currPosition);
                    Log.e(TAG, "***** convert() position:" + currPosition);

                    int userId = item.getUserId();
                    int nameTvId;
                    int headIvId;
                    int audioLayoutRootId;
                    int audioIvId;
                    // The sender decides the side: own messages use the right-hand views, everyone
                    // else's use the left.
                    if (userId == myUserId) {
                        helper.setViewVisibility(R.id.right_area, View.VISIBLE);
                        helper.setViewVisibility(R.id.left_area, View.GONE);
                        nameTvId = R.id.right_name_tv;
                        headIvId = R.id.right_head_iv;
                        audioLayoutRootId = R.id.right_audio_rl;
                        audioIvId = R.id.right_audio_iv;
                        final MoreStateView mUploadStateView = (MoreStateView) helper.getView(R.id.right_upload_state);
                        // Upload state 0 shows a failure mark with a retry tap, 1 shows progress,
                        // and 2 shows the length, for example 5 seconds as 5''.
                        switch (item.getUploadState()) {
                            case 0:         //还未上传
                                Log.e(TAG, "还未上传");
                                mUploadStateView.setFail();
                                mUploadStateView.setMoreStateViewListener(new MoreStateView.ViewClickListener() {
                                    @Override
                                    public void viewClick() {
                                        Log.e(TAG, "*** 继续上传");
                                        mUploadStateView.setProgress();
                                        // A retry reuses the position captured when the row was
                                        // bound.
                                        uploadFile(currPosition, item.getSavePath(), item.getGroupId(), item.getUserId(), item.getTimeLength());
                                    }
                                });
                                break;
                            case 1:         //正在上传
                                Log.e(TAG, "正在上传");
                                mUploadStateView.setProgress();
                                break;
                            case 2:         //上传成功
                                Log.e(TAG, "上传成功");
                                mUploadStateView.setSuccess(item.getTimeLength() + "''");
                                break;
                        }

                    } else {
                        helper.setViewVisibility(R.id.right_area, View.GONE);
                        helper.setViewVisibility(R.id.left_area, View.VISIBLE);
                        nameTvId = R.id.left_name_tv;
                        headIvId = R.id.left_head_iv;
                        audioLayoutRootId = R.id.left_audio_rl;
                        audioIvId = R.id.left_audio_iv;
                        //未读标识
                        if (item.getReadInfoFlag()) {
                            helper.setViewVisibility(R.id.left_unread_iv, View.GONE);
                        } else {
                            helper.setViewVisibility(R.id.left_unread_iv, View.VISIBLE);
                        }

                        ImageView headIv = (ImageView) helper.getView(R.id.left_head_iv);
                        headIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(TAG, "点击了头像" + item.getUserId());
                            }
                        });
                        final MoreStateView mDownStateView = (MoreStateView) helper.getView(R.id.left_upload_state);
                        // Only state 2 shows progress and only state 6 shows the length; states 0,
                        // 1, 3, 4 and 5 all show the failure mark.
                        switch (item.getDownState()) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                                Log.e(TAG, "*** 未下载 ***");
                                mDownStateView.setFail();
                                break;
                            case 2:        // 下载中
                                Log.e(TAG, "*** 正在下载 ***");
                                mDownStateView.setProgress();
                                break;
                            case 6:        // 下载完成
                                Log.e(TAG, "*** 下载成功 ***");
                                mDownStateView.setSuccess(item.getTimeLength() + "''");
                                break;
                            default:
                                Log.e(TAG, "***** DownState default() *****" + item.getDownState());
                                break;
                        }
                    }


                    //显示信息时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    // A missing add time leaves the time text empty.
                    Date addTime = item.getAddTime();
                    String formatAddTime = "";
                    if (addTime != null) {
                        formatAddTime = sdf.format(addTime);
                    }

                    //群成员:设置姓名和头像
                    final ImageView headIv = (ImageView) helper.getView(headIvId);
                    // Names and head images are set only when the member list was loaded; user
                    // type 0 is looked up among members, any other type among the second list.
                    if (myGroupMember != null) {
                        if (item.getUserType() == 0) {   //0为成员
                            List<UserObj> userList = myGroupMember.getUserList();
                            if (userList != null) {
                                for (int i = 0; i < userList.size(); i++) {
                                    UserObj user = userList.get(i);
                                    // The whole list is scanned and each match with the sender's
                                    // id writes the name and image.
                                    if (user.getUserId() == item.getUserId()) {
                                        helper.setText(nameTvId, user.getUserName() + "");
                                        //隐藏掉末端用户标签
                                        helper.setViewVisibility(R.id.terminal_user_tv, View.GONE);
                                        String headImgUrl = user.getImageUrl();
                                        // An empty or null URL loads the default head image.
                                        if (TextUtils.isEmpty(headImgUrl)) {
                                            Picasso.get().load(R.drawable.default_personal_image).into(headIv);
                                        } else {
                                            Picasso.get().load(headImgUrl).into(headIv);
                                        }
                                    }
                                }
                            }
                        } else {                        //1为末端用户
                            List<ElderObj> elderList = myGroupMember.getElderList();
                            for (int i = 0; i < elderList.size(); i++) {
                                ElderObj elder = elderList.get(i);
                                if (elder.getElderId() == item.getUserId()) {
                                    helper.setText(nameTvId, elder.getName() + "");
                                    //显示出末端用户标签
                                    helper.setViewVisibility(R.id.terminal_user_tv, View.VISIBLE);
                                    String headImgUrl = elder.getImageUrl();
                                    if (TextUtils.isEmpty(headImgUrl)) {
                                        Picasso.get().load(R.drawable.default_personal_image).into(headIv);
                                    } else {
                                        Picasso.get().load(headImgUrl).into(headIv);
                                    }
                                }
                            }
                        }
                    }

                    helper.setText(R.id.time_tv, formatAddTime);
                    //显示语音条长度

                    final RelativeLayout audioRl = (RelativeLayout) helper.getView(audioLayoutRootId);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioRl.getLayoutParams();
                    int timeLength = item.getTimeLength();
                    // Lengths of 1 to 60 seconds add screenWidth/120 per second to a base of one
                    // sixth of the screen: on a 1080 px screen, 30 s gives 180 + 270 = 450 px and
                    // 60 s gives 720 px; 0 or over 60 gives 180 px.
                    if (timeLength > 0 && timeLength <= 60) {
                        params.width = (screenWidth / 6) + (screenWidth * timeLength) / 120;
                    } else {
                        params.width = screenWidth / 6;
                    }
                    audioRl.setLayoutParams(params);


                    //播放语音
                    String path = item.getSavePath();
                    final ImageView ivAudio = (ImageView) helper.getView(audioIvId);
                    final ImageView leftUnreadIv = (ImageView) helper.getView(R.id.left_unread_iv);
                    // The Uri is built from the save path at bind time, before the file may exist.
                    final Uri audioUri = Uri.fromFile(new File(path));
                    audioRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Playback is allowed only in download state 6; any other state only
                            // shows a toast.
                            if (6 == item.getDownState()) {
                                // The first playback marks the clip read in memory and in the
                                // database, using the server info index.
                                if (!item.getReadInfoFlag()) {
                                    leftUnreadIv.setVisibility(View.GONE);
                                    item.setReadInfoFlag(true);
                                    //设置成已读
                                    DownInfoDbUtil.getInstance().setReadedFlag(item.getInfoIndex());
                                }
                                // Any clip already playing is stopped first, so only one plays at
                                // a time.
                                AudioPlayManager.getInstance().stopPlay();
                                AudioPlayManager.getInstance().startPlay(GroupChatActivity.this, audioUri, new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri uri) {
                                        // The icon animates only when its background is an
                                        // AnimationDrawable.
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                                            animation.start();
                                        }
                                    }

                                    @Override
                                    public void onStop(Uri uri) {
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                                            animation.stop();
                                            // Resetting to frame 0 returns the icon to its idle
                                            // look after a stop or at the end.
                                            animation.selectDrawable(0);
                                        }
                                    }

                                    @Override
                                    public void onComplete(Uri uri) {
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                                            animation.stop();
                                            animation.selectDrawable(0);
                                        }
                                    }
                                });

                            } else {
                                ToastUtils.show(GroupChatActivity.this, "语音文件还未下载");
                            }
                        }
                    });

                }

            };
            mMessageArea.setAdapter(mAdapter);
            // Opens the list at its newest message.
            mMessageArea.scrollToPosition(mAdapter.getItemCount() - 1);
        } else {
            mAdapter.notifyDataSetChangedWrapper();
        }

    }


    /**
     * 上传文件
     *
     * @param currPosition 当前位置
     * @param savePath     文件保存路径
     * @param groupId      上传文件所属的组内ID
     * @param userId       上传人的userID
     * @param timeLength   时间长度
     */
    private void uploadFile(final int currPosition, String savePath, Integer groupId, Integer userId, final int timeLength) {
        Log.e(TAG, "currPosition:" + currPosition + " savePath:" + savePath + " groupId:" + groupId + " userId:" + userId + " timeLength:" + timeLength);
        // The request carries the group id as its own argument, user_id and time_length as text
        // parts, and the file under the part name file with its local name.
        File file = new File(savePath);
        TestRetrofitService retrofitService = HttpInfoManager.infoRetrofitInit(this);
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId + "");
        map.put("user_id", userIdRequestBody);
        RequestBody timeLengthRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), timeLength + "");
        map.put("time_length", timeLengthRequestBody);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Call<Result<InfoDetail>> call = retrofitService.uploadMP3(groupId, map, body);
        mMessageArea.findViewHolderForAdapterPosition(currPosition);
        // The item is fetched by position before sending, and the callback updates that same
        // object.
        final DownInfo item = mAdapter.getItem(currPosition);

        call.enqueue(new Callback<Result<InfoDetail>>() {
            @Override
            public void onResponse(Call<Result<InfoDetail>> call, Response<Result<InfoDetail>> response) {
                Log.e(TAG, "***** onResponse() *****" + currPosition);
                // A result of 1 means success. Only then is the server's record applied to the
                // item: index, file name, add time, play time and download URL. An HTTP error has
                // no body and counts as a failed upload.
                if (response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    InfoDetail infoDetail = response.body().getResponse();
                    Log.e(TAG, "Upload success");
                    // The local path is kept before the item is overwritten so the file can be
                    // renamed afterwards.
                    String savePath = item.getSavePath();
                    item.setUploadState(2);                     //成功上传
                    item.setInfoIndex(infoDetail.getInfoIndex());
                    // The server file name is placed in the record directory; when it is unusable
                    // the local path is kept.
                    String serverSavePath = getAudioSavePath(infoDetail.getFileName());
                    item.setSavePath(serverSavePath != null ? serverSavePath : savePath);
                    Date addTime = infoDetail.getAddTime();
                    item.setAddTime(addTime);
                    item.setPlayTime(infoDetail.getPlayTime());
                    item.setUrl(infoDetail.getDownLoadUrl());

                    //插入数据库
                    DownInfoDbUtil.getInstance().insert(item);

                    //重命名文件为服务器提供的文件名
                    if (!savePath.equals(item.getSavePath())) {
                        FileUtils.renameFile(savePath, item.getSavePath());
                    }
                    //刷新界面
                    mAdapter.notifyItemChangedWrapper(currPosition);
                    //更新本地最近交互时间
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server add time becomes the latest interaction time stored for this user
                    // and group.
                    String latestTime = sdf1.format(addTime);
                    TimeRecordDbUtil.getInstance().foregroundUpdateUnreadRecordAndLastestTime(myUserId, myGroupId, latestTime);
                    //通知主界面红点状态、时间状态刷新
                    Intent intent = new Intent("com.zalvolio.children.action.REFRESH_INFO_TIME_ACTION");
                    intent.putExtra(KEY_GROUP_INDEX, myGroupId);
                    sendBroadcast(intent);
                } else {
                    Log.e(TAG, "msg:" + (response.body() == null ? response.code() : response.body().getMsg()));
                    //设置上传状态:失败
                    item.setUploadState(0);
                    mAdapter.notifyItemChangedWrapper(currPosition);
                }
            }

            @Override
            public void onFailure(Call<Result<InfoDetail>> call, Throwable t) {
                Log.e(TAG, "Upload error:" + t.getMessage());
                //设置上传状态:失败
                item.setUploadState(0);
                mAdapter.notifyItemChangedWrapper(currPosition);
            }
        });
    }


    /**
     * 获取最近信息记录，Retrofit+Rxjava
     */
    private void getRecentInfoRecords2(Integer groupId, Integer userId, String time) {
        Log.e(TAG, "getRecentInfoRecords2() time: " + time);
        // ApplySchedulers sets the threads the request and result run on, and the subscriber
        // delivers the result to the listener below.
        RetrofitClient.getService(HttpDownService.class).getGroupInfoList(groupId, userId, time)
                .compose(new ApplySchedulers<Result<GroupInfoResponse<InfoDetail>>>()).subscribe(new NetProgressSubscriber(this, "http_url", NetDialogConfig.NORMAL_LOADING, NetBufferConfig.UN_BUFFER, 56000, new SimpleNetResponseListener<Result<GroupInfoResponse<InfoDetail>>>() {
            @Override
            public void onSucceed(Result<GroupInfoResponse<InfoDetail>> result, String state) {
                List<DownInfo> downInfos;
                GroupInfoResponse<InfoDetail> response = result.getResponse();
                // A reply without a response body adds nothing and leaves the stored mark
                // unchanged.
                if (response != null) {
                    Log.e(TAG, "count:" + response.getCount());
                    //更新信息请求时间戳
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server mark time is saved, and the next fetch sends it back as its time
                    // argument.
                    String markTime = sdf1.format(response.getMarkTime());
                    Log.e(TAG, "当前时间: " + markTime);
                    TimeRecordDbUtil.getInstance().updateInfoRequestTime(myUserId, myGroupId, markTime);
                    //开始下载
                    downInfos = getListAndSaveDatabase(response.getList());
                    mAdapter.addMoreData(downInfos);
                    mMessageArea.scrollToPosition(mAdapter.getItemCount() - 1);
                }

            }

            @Override
            public void onCookieSucceed(String cookie, String cookieflag) {
                Log.e(TAG, "onCookieSucceed()");
            }
        }));
    }

    /**
     * 将infoDetail集合保存到数据库，并创建下载任务，返回 下载任务集合
     *
     * @param list
     * @return List<DownInfo>
     */
    public List<DownInfo> getListAndSaveDatabase(List<InfoDetail> list) {
        List<DownInfo> listTemp = new ArrayList<>();
        // For example, three records with one from the current user and one named .. give a single
        // returned item.
        for (int i = 0; i < list.size(); i++) {
            InfoDetail bean = list.get(i);
            // Records sent by the current user are skipped here.
            if(bean.getUserId()==myUserId){
                continue;
            }
            String down_url = bean.getDownLoadUrl();
            String audioSavePath = getAudioSavePath(bean.getFileName());
            // A record whose file name gives no usable local path is logged and left out.
            if (audioSavePath == null) {
                Log.e(TAG, "invalid file name, index:" + bean.getInfoIndex());
                continue;
            }
            // Each accepted record becomes a download task that is queued at once, and the same
            // object is returned so the adapter can show it.
            DownInfo downInfo = mRetrofitDownloadManager.createDownInfo(down_url, audioSavePath, bean.getInfoIndex(), bean.getUserType(), bean.getUserId(), bean.getGroupId(), bean.getTimeLength(), bean.getAddTime(), bean.getPlayTime());

            mRetrofitDownloadManager.down(downInfo);
            listTemp.add(downInfo);
        }

        return listTemp;
    }

    /**
     * 根据服务器文件名生成录音目录下的保存路径，文件名无效时返回null
     */
    private String getAudioSavePath(String fileName) {
        // Only the last name part is kept, so a/b/c.amr and ../c.amr both become c.amr inside the
        // record directory.
        String name = new File(String.valueOf(fileName)).getName();
        // An empty name, as from a path ending in a slash, or . or .. would not name a file in the
        // directory, so null is returned.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return mAudioDir + "/" + name;
    }


    @Override
    public void updateState(DownInfo downInfo, DownState state) {
        Log.e(TAG, "***** index:" + downInfo.getInfoIndex() + "主界面当前状态: " + downInfo.getStateText());
        if (downInfo != null) {
            // Uses the position stored by convert when the row was last bound.
            int position = downInfo.getPosition();
            Log.e(TAG, "position:" + position);
            mAdapter.notifyItemChangedWrapper(position);
        }
    }

    @Override
    public void updateProgress(DownInfo downInfo, int downSofar) {
        //暂不实现
    }

    /**
     * 消息接收广播的接收者
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // The extras are read only for the log line; the refresh always uses this page's
                // own group and user.
                Integer groupId = intent.getIntExtra(KEY_GROUP_INDEX, 0);
                String groupName = intent.getStringExtra(KEY_GROUP_NAME);
                LoggerUtil.d(TAG, "收到新消息,刷新界面 groupIndex:" + groupId + " groupName:" + groupName);
                //根据Id去查询最近数据时间戳记录
                TimeRecord timeRecord = TimeRecordDbUtil.getInstance().queryAndCreateByUserIdAndGroupId(myUserId, myGroupId);
                //请求获取最近信息记录（更新到本地）
                getRecentInfoRecords2(myGroupId, myUserId, timeRecord.getInfoRequestMark());
            }
        }
    }

    /**
     * 注册消息接收广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only changes the delivery order of ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 注销消息接收广播
     */
    public void unregisterMessageReceiver() {
        // The null check guards against a receiver that was never registered.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }
}
