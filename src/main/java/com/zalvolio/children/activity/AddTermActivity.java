/*
 * Screen that takes a terminal serial from its launch intent, shows the ID and type derived from
 * it, and asks for a terminal alias and a group name. The create button checks that both fields
 * are filled and that the network is up, then sends an asynchronous create-group request with the
 * application's access token. On success it broadcasts a refresh action and passes the serial and
 * the returned elder ID to AddOlderActivity. Server-reported failures show a message and close the
 * screen, while a transport failure only shows a toast.
 */
package com.zalvolio.children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.TerminalElderObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.NetUtils;
import com.zalvolio.children.util.SNUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.TitleBarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTermActivity extends BaseActivity {

    private static final String TAG = "AddTermActivity";
    @BindView(R.id.term_id_tv)
    TextView termIdTv;
    @BindView(R.id.term_type_tv)
    TextView termTypeTv;
    @BindView(R.id.term_name_et)
    EditText termNameEt;
    @BindView(R.id.group_name_et)
    EditText groupNameEt;
    @BindView(R.id.create_group_button)
    Button createGroupButton;

    private TitleBarView mTitleBarView;
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which is null when the extra
     * is absent.
     */
    private String myTerminalSn = "";
    /**
     * Extra keys: this screen reads TERMINAL_SN from its own intent and writes both keys into the
     * intent that starts AddOlderActivity.
     */
    public static final String TERMINAL_SN = "terminal_sn";
    public static final String ELDER_ID = "elder_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_term);
        ButterKnife.bind(this);
        myTerminalSn = this.getIntent().getStringExtra(TERMINAL_SN);
        mTitleBarView = (TitleBarView) findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText(getResources().getString(R.string.add_term));
        // Only the left button acts; the right one is hidden and its handler does nothing.
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                AddTermActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });

        /** 显示ID和类型 */
        termIdTv.setText(SNUtils.getTerminalId(myTerminalSn));
        termTypeTv.setText(SNUtils.getTerminalType(myTerminalSn));
    }

    @OnClick(R.id.create_group_button)
    public void onViewClicked() {
        String termName = termNameEt.getText().toString();
        String groupName = groupNameEt.getText().toString();
        // Fields are checked in order and only the first empty one is reported; whitespace-only
        // input counts as filled because TextUtils.isEmpty only tests for null or zero length.
        if (TextUtils.isEmpty(termName)) {
            ToastUtils.show(this, "终端别名不能为空!");
            return;
        } else if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show(this, "群名称不能为空!");
            return;
        }
        // With no connection nothing is sent and the screen stays open for another try.
        if (NetUtils.isNetworkConnected(getApplicationContext())) {
            createGroup(myTerminalSn, termName, groupName);
        } else {
            ToastUtils.show(this, "请检查网络连接!");
        }
    }

    /**
     * 创建群组
     */
    private void createGroup(final String terminal, String terminalName, String groupName) {
        String token = MyApplication.getInstance().getAccessToken();
        Call<Result<TerminalElderObj>> TerminalElderObjCall = HttpInfoManager.userGroupServiceInit(this).createGroup(token, terminal, terminalName, groupName);
        // The request runs off the main thread, and on Android Retrofit delivers these callbacks
        // on the main thread, so they can show toasts and start activities directly.
        TerminalElderObjCall.enqueue(new Callback<Result<TerminalElderObj>>() {
            @Override
            public void onResponse(Call<Result<TerminalElderObj>> call, Response<Result<TerminalElderObj>> response) {
                // A null body covers responses Retrofit did not treat as successful, such as a
                // non-2xx status; the user sees a failure toast and the screen closes.
                if (response.body() == null) {
                    ToastUtils.show(AddTermActivity.this, "创建群失败");
                    AddTermActivity.this.finish();
                    return;
                }
                int result = response.body().getResult();
                switch (result) {
                    case Const.SUCCESS_FLAG: {
                        TerminalElderObj terminalObj = response.body().getResponse();
                        if (null == terminalObj) {
                            ToastUtils.show(AddTermActivity.this, "创建群失败");
                            AddTermActivity.this.finish();
                        } else {
                            // The refresh broadcast goes out first so receivers of this action can
                            // reload. Then AddOlderActivity starts with the same serial and the
                            // new elder ID, and this screen finishes.
                            Intent intent = new Intent("com.zalvolio.children.action.REFRESH_ACTION");
                            AddTermActivity.this.sendBroadcast(intent);

                            Intent intent1 = new Intent(AddTermActivity.this, AddOlderActivity.class);
                            intent1.putExtra(TERMINAL_SN, terminal);
                            intent1.putExtra(ELDER_ID, terminalObj.getElderId());
                            AddTermActivity.this.startActivity(intent1);
                            AddTermActivity.this.finish();
                        }
                    }
                    break;
                    default:
                        // Any result other than SUCCESS_FLAG shows the server message; the
                        // empty-string prefix makes a null message print as "null".
                        ToastUtils.show(AddTermActivity.this, "" + response.body().getMsg());
                        AddTermActivity.this.finish();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Result<TerminalElderObj>> call, Throwable t) {
                // Unlike the other outcomes, the screen is not finished here, so the user can
                // retry.
                ToastUtils.show(AddTermActivity.this, "服务器错误");
            }
        });
    }
}
