/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, address), lets the user
 * edit it, and handles logout. On create it fetches the profile over Retrofit with the app's
 * access token and fills the text views. Edits made through dialogs and pickers only change those
 * text views, and a new avatar is kept as a local compressed file path. The toolbar's right button
 * reads the current texts back and submits them as multipart fields, adding an image part only
 * when a new avatar was picked. Each network call shows a non-cancelable loading dialog held in
 * mDialog, which the call's callback dismisses.
 */
package com.zalvolio.children.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zalvolio.alrtview.AlertView;
import com.zalvolio.alrtview.OnItemClickListener;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.SexEnum;
import com.zalvolio.children.jpush.JPushOperateUtil;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.HttpUserGroupService;
import com.zalvolio.children.retrofit.MyAccountObj;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.PreferencesUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomNormalDialog;
import com.zalvolio.children.view.CustomProgressDialog;
import com.zalvolio.children.view.CustomToolBar;
import com.squareup.picasso.Picasso;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends TakePhotoActivity so the photo library's capture and crop results come back through the
 * takeSuccess, takeFail and takeCancel overrides below.
 */
public class MyAccountActivity extends TakePhotoActivity {
    private static final String TAG = "MyAccountActivity";
    /**
     * These views are injected by ButterKnife.bind in onCreate and are null until that call has
     * run.
     */
    @BindView(R.id.my_head_iv)
    ImageView myHeadIv;
    @BindView(R.id.head_rl)
    RelativeLayout headRl;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_rl)
    RelativeLayout nameRl;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.sex_rl)
    RelativeLayout sexRl;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.birthday_rl)
    RelativeLayout birthdayRl;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_rl)
    RelativeLayout addressRl;
    @BindView(R.id.logout_button)
    Button logoutButton;
    private CustomToolBar mCustomToolBar; //顶部标题栏
    /**
     * Shared by every network call; showDialog replaces it each time, and each callback dismisses
     * whichever dialog is current.
     */
    private Dialog mDialog = null;    //网络操作时的加载框
    private AlertView mModifyNameAV; //修改昵称的自定义提示框
    private EditText nameEt; //修改昵称
    private InputMethodManager imm;

    /**
     * Stays null until takeSuccess stores a compressed file path; while it is null, the submit
     * sends no image part.
     */
    private String imagePath = null; //头像的地址
    private TimePickerView pvCustomLunar; //自定义日期选择器
    /**
     * The order matters, because the index plus one is the sex code sent to the server: "男" at
     * index 0 is sent as 1, and "女" at index 1 is sent as 2.
     */
    private ArrayList<String> options1Items = new ArrayList<>(Arrays.asList("男", "女")); //性别选择器数据
    private OptionsPickerView sexOptions; //性别选择器
    private EditText addressEt; //修改地址
    private AlertView mModifyAddressAV; //修改地址的自定义提示框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Must run before any bound view is touched, including the toolbar listeners that read
        // nameTv and sexTv.
        ButterKnife.bind(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mCustomToolBar = (CustomToolBar) findViewById(R.id.my_account_title);
        mCustomToolBar.setTitleBarLeftListener(new CustomToolBar.LeftClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        mCustomToolBar.setTitleBarRightListener(new CustomToolBar.RightClickListener() {
            @Override
            public void rightClick() {
                // Submits what the text views currently show, not the values fetched from the
                // server, so every unedited field is resent unchanged.
                String name = nameTv.getText().toString();
                String birthday = birthdayTv.getText().toString();
                // If sexTv holds text that is in neither list entry, for example an empty string,
                // indexOf returns -1 and the code sent is 0.
                Integer sex = options1Items.indexOf(sexTv.getText().toString())+1;
                String address = addressTv.getText().toString();
                Log.e(TAG, "sex"+sex );
                mofifyMyAccount(imagePath,name, birthday,sex, address);
            }
        });

        //获取个人信息
        getMyAccount();
    }

    /**
     * Only logs the result of the SIP logout; a failure does not stop the logout flow that calls
     * it.
     */
    private void unregisterSIPServer() {
        WeiHuaPaaSStates states = WeiHuaPaaSInterface.userLogout();
        if (states != WeiHuaPaaSStates.WH_SUCCESS) {
            Log.e(TAG, "向sip服务器注销失败，状态码 =" + states);
        } else {
            Log.e(TAG, "向sip服务器注销成功");
        }
    }

    /**
     * 修改昵称
     */
    private void modifName(String name) {
        // Shared by both dialog buttons; it hides the keyboard and resets the lifted margin before
        // deciding whether to copy the text.
        OnItemClickListener itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0); //强制隐藏键盘
                        mModifyNameAV.setMarginBottom(0);
                        // Only a click on this dialog whose position is not -1 copies the edited
                        // nickname into nameTv; any other click is only logged, and nothing is
                        // sent until the toolbar submit.
                        if(o == mModifyNameAV && position != -1) {
                            String newName = nameEt.getText().toString();
                            nameTv.setText(newName);
                        } else {
                            Log.e(TAG, "点击了第" + position + "个");
                        }
                    }
                };
        // A new AlertView is built on every click, and it replaces mModifyNameAV so the listeners
        // above refer to the dialog currently showing.
        mModifyNameAV = new AlertView(null, "修改昵称", "取消", null,
                new String[]{"确定"}, this, AlertView.Style.Alert, itemClickListener);
        // Reuses the group-name dialog layout, so the edit field is looked up by the id
        // group_name_et.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_dialog_modify_group_name, null);
        nameEt = (EditText)extView.findViewById(R.id.group_name_et);
        nameEt.setText(name);
        nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开
                // Raises the dialog by 120 while the field has focus and the input method is
                // active, so the keyboard does not cover it; otherwise the margin is 0.
                mModifyNameAV.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                Log.e(TAG, "isOpen:"+isOpen);
            }
        });
        mModifyNameAV.addExtView(extView);
        mModifyNameAV.show();
    }

    /**
     * Finds the index of the current sex text so the picker opens on it; if the text does not
     * match, position stays 0 and "男" is preselected.
     */
    private void initOptionPicker(String s) {
        int position = 0;
        for (int i = 0; i < options1Items.size() ; i++) {
            if(options1Items.get(i).equals(s)) {
                position = i;
            }
        }
        //条件选择器
        sexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                sexTv.setText(tx);
            }
        }).setTitleText("性别选择").setContentTextSize(26)
                .setDividerColor(getResources().getColor(R.color.yellow)).setSelectOptions(position)
                .setCancelColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .isRestoreItem(true).isCenterLabel(false).setBackgroundId(0x00000000).build();
        // Supplies the single-level data after build; without it the picker would have no items to
        // show.
        sexOptions.setPicker(options1Items);//一级选择器
    }

    private void initLunarPicker(Calendar selectedDate) {
        // Turns on only the first three columns, which in this picker are year, month and day, and
        // hides the three time-of-day columns.
        final boolean type[] = new boolean[]{true, true, true, false, false, false};
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from January 1, 1900 (month 0 is January in Calendar) up to
        // the current moment, so future birthdays cannot be chosen.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Uses the same yyyy-MM-dd pattern that onViewClicked parses, so a chosen date can
                // be parsed again to preselect the picker next time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String res = sdf.format(date);
                birthdayTv.setText(res);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(26).setLayoutRes(R.layout.view_pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);


                        // The custom layout supplies its own buttons: finish calls returnData,
                        // which fires onTimeSelect above, and then dismisses the picker.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });

                        // Cancel only dismisses, so birthdayTv keeps its previous text.
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(type)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.yellow))
                .build();
    }


    /**
     * 修改地址
     */
    private void modifAddress(String address) {
        // Works like modifName, but it writes to addressTv and uses its own dialog and edit field
        // fields.
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                imm.hideSoftInputFromWindow(addressEt.getWindowToken(), 0); //强制隐藏键盘
                mModifyAddressAV.setMarginBottom(0);
                // Only a click on this dialog whose position is not -1 copies the new address; the
                // server is updated only by the toolbar submit.
                if(o == mModifyAddressAV && position != -1) {
                    String newAddress = addressEt.getText().toString();
                    addressTv.setText(newAddress);
                } else {
                    Log.e(TAG, "点击了第" + position + "个");
                }
            }
        };
        mModifyAddressAV = new AlertView(null, "修改地址", "取消", null,
                new String[]{"确定"}, this, AlertView.Style.Alert, itemClickListener);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_dialog_modify_group_name, null);
        addressEt = (EditText)extView.findViewById(R.id.group_name_et);
        addressEt.setText(address);
        addressEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开
                // Raises the dialog by 120 while the field has focus and the input method is
                // active, otherwise resets the margin to 0.
                mModifyAddressAV.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                Log.e(TAG, "isOpen:"+isOpen);
            }
        });
        mModifyAddressAV.addExtView(extView);
        mModifyAddressAV.show();
    }


    /**
     * 提示框
     */
    public void showCustomNormalDialog(Context context, String warm) {
        // Only the positive button goes on to userLogout; the negative button just closes the
        // prompt.
        CustomNormalDialog.Builder customBuilder = new CustomNormalDialog.Builder(context);
        customBuilder.setMessage(warm);
        customBuilder.setTitle("提示信息");
        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        userLogout();
                    }
                });
        customBuilder.create().show();
    }


    /**
     * 网络操作时显示加载框
     */
    public void showDialog(Context context, String warm) {
        // Stores the dialog in mDialog so the matching network callback can dismiss it later.
        mDialog = CustomProgressDialog.createLoadingDialog(context, warm);
        mDialog.setCancelable(false); //防止用户点击back键影响了其他线程工作的进行
        mDialog.show();
    }


    /**
     * 显示从图库还是拍照的提示框
     */
    private void showImageDialog() {
        AlertView alertView;
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Log.e(TAG, "position" + position);
                // Each pick gets a new file, named by the current time, under a temp folder on
                // external storage; the parent folder is created if it is missing.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Log.e(TAG, "***** path: " + file.getAbsolutePath());
                Uri imageUri = Uri.fromFile(file);
                TakePhoto takePhoto = getTakePhoto();
                // Compression and options are set again before every pick, so takeSuccess can rely
                // on a compressed path being present.
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                // Position 0 captures from the camera and position 1 picks from the gallery, and
                // both crop into imageUri; any other position does nothing beyond creating the
                // folder.
                if (position == 0) {
                    Log.e(TAG, "拍照");
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                } else if (1 == position) {
                    Log.e(TAG, "相册");
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                }
            }
        };

        alertView = new AlertView("上传头像", null, "取消", null,
                new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, itemClickListener);
        alertView.setCancelable(true);
        alertView.show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.e(TAG, "取消");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Log.e(TAG, "失败");
    }

    @Override
    public void takeSuccess(TResult result) {
        // Calls super before reading the result so the base class can finish its own handling
        // first.
        super.takeSuccess(result);
        Log.e(TAG, "成功");
        ArrayList<TImage> list = result.getImages();
        // Takes the last image in the list and expects the list to hold at least one image; its
        // compressed path becomes the avatar that is uploaded on the next submit.
        imagePath = list.get(list.size()-1).getCompressPath(); //获取压缩后的头像路径
        Log.e(TAG, "takeSuccess() imagePath: " + imagePath);

        // Shows the new avatar from the local file right away, although the server does not
        // receive it until the toolbar submit.
        Picasso.get().load(new File(imagePath)).into(myHeadIv);
    }


    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config;
        // The size limit is 100 * 1024 = 102400 bytes, the pixel limit is 800, and the
        // uncompressed file is kept alongside the compressed one.
        config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Makes the library use its own gallery for picking images, rather than the system picker.
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());

    }

    private CropOptions getCropOptions() {
        int height = 800;
        int width = 800;
        CropOptions.Builder builder = new CropOptions.Builder();
        // Crop output is fixed at 800 by 800, which matches the 800-pixel compression limit above.
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }







    /**
     * Performs the server logout first; local state is cleared only after the server confirms
     * success.
     */
    private void userLogout() {
        showDialog(MyAccountActivity.this, "退出登录...");
        HttpUserGroupService service = HttpInfoManager.userGroupServiceInit(MyAccountActivity.this);
        Call<Result> call = service.userLogout(MyApplication.getInstance().getAccessToken());
        call.enqueue(new Callback<Result>() {
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                mDialog.dismiss();
                ToastUtils.show(MyAccountActivity.this, "退出登录失败");
            }
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                mDialog.dismiss();
                // Success requires a non-null body whose result equals Const.SUCCESS_FLAG; a null
                // body, such as from an error status, counts as failure.
                if(response.body() != null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    // Clears state in this order: login flag, push alias, push service, then SIP
                    // registration, before the login screen is opened.
                    PreferencesUtils.putInt(MyAccountActivity.this, "login_state", Const.LOGOUT_STATE);//标记用户为未登录
                    JPushOperateUtil.deleteAlias(MyAccountActivity.this);
                    JPushInterface.stopPush(MyAccountActivity.this);
                    unregisterSIPServer();
                    Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                    startActivity(intent);

                    //关闭主界面
                    if (MainActivity.mainActInstance!=null){
                        MainActivity.mainActInstance.finish();
                    }
                    finish(); //关闭当前界面
                } else {
                    ToastUtils.show(MyAccountActivity.this, "退出登录失败");
                }
            }
        });
    }



    /**
     * 获取个人信息
     */
    private void getMyAccount() {
        // Shows the loading dialog before the call is queued, and each callback dismisses it
        // before doing anything else.
        showDialog(MyAccountActivity.this, "获取数据...");
        HttpUserGroupService service = HttpInfoManager.userGroupServiceInit(MyAccountActivity.this);
        Call<Result<MyAccountObj>> call = service.getMyAccount(MyApplication.getInstance().getAccessToken());
        call.enqueue(new Callback<Result<MyAccountObj>>() {
            @Override
            public void onFailure(Call<Result<MyAccountObj>> call, Throwable t) {
                // A network failure closes the screen, because there is no data to edit.
                mDialog.dismiss();
                ToastUtils.show(MyAccountActivity.this, "获取个人信息失败");
                finish();
            }

            @Override
            public void onResponse(Call<Result<MyAccountObj>> call, Response<Result<MyAccountObj>> response) {
                mDialog.dismiss();
                if(response.body()!= null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    MyAccountObj obj = response.body().getResponse();
                    if(obj != null) {
                        nameTv.setText(obj.getName());
                        // SexEnum turns the numeric code into its display name, which must match
                        // an options1Items entry for the code to be sent back correctly on submit.
                        sexTv.setText(SexEnum.getName(obj.getSex()));
                        birthdayTv.setText(obj.getBirthday());
                        addressTv.setText(obj.getAddress());


                        String imageUrl = obj.getImageUrl();
                        // A null or empty image URL falls back to the bundled default portrait.
                        if(TextUtils.isEmpty(imageUrl)) {
                            Picasso.get().load(R.drawable.default_personal_image).into(myHeadIv);
                        } else {
                            Picasso.get().load(imageUrl).into(myHeadIv);
                        }
                    } else {
                        // A successful response with no profile object also closes the screen.
                        ToastUtils.show(MyAccountActivity.this, "获取数据失败");
                        finish();
                    }
                } else {
                    ToastUtils.show(MyAccountActivity.this, "服务器错误");
                    finish();
                }
            }
        });
    }

    /**
     * 修改个人数据
     */
    private void mofifyMyAccount(String imagePath, String name, String birthday, Integer sex, String address) {
        // The parameters shadow the imagePath field, so the value used is the one passed in from
        // the toolbar listener.
        showDialog(MyAccountActivity.this, "提交中...");
        HttpUserGroupService service = HttpInfoManager.userGroupServiceInit(MyAccountActivity.this);
        Call<Result> call;
        HashMap<String, RequestBody> map = new HashMap<>();
        // Each field is sent as a form-data text part; string concatenation turns the Integer sex
        // into text, such as "2" for "女".
        map.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), ""+name));
        map.put("birthday", RequestBody.create(MediaType.parse("multipart/form-data"), ""+birthday));
        map.put("sex", RequestBody.create(MediaType.parse("multipart/form-data"), ""+sex));
        map.put("address", RequestBody.create(MediaType.parse("multipart/form-data"), ""+address));
        // Uses the endpoint that accepts an image only when a new avatar was picked; otherwise
        // only the text map is sent.
        if(imagePath!= null) {
            File file = new File(imagePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // The file is sent as a part named "image", using the file's own name and the
            // image/jpeg type.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            call = service.mofifyMyAccountAndImage(MyApplication.getInstance().getAccessToken(),map, imagePart);
        } else {
            call = service.mofifyMyAccount(MyApplication.getInstance().getAccessToken(),map);
        }
        call.enqueue(new Callback<Result>() {
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                mDialog.dismiss();
                ToastUtils.show(MyAccountActivity.this, "修改个人信息失败");
            }

            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                mDialog.dismiss();
                if(response.body()!= null && response.body().getResult() == Const.SUCCESS_FLAG) {
                    ToastUtils.show(MyAccountActivity.this, "修改个人信息成功");
                    // Success closes the screen, while a failure keeps it open with the edits
                    // still in place so the user can retry.
                    finish();
                } else {
                    ToastUtils.show(MyAccountActivity.this, "修改个人信息失败");
                }
            }
        });

    }


    /**
     * One handler covers every clickable row and the logout button, and dispatches on the view id.
     */
    @OnClick({R.id.logout_button, R.id.name_rl, R.id.sex_rl, R.id.birthday_rl, R.id.head_rl, R.id.address_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.logout_button:
                //弹出对话框提示用户是否确定退出登录
                showCustomNormalDialog(this, "确定要退出吗?");
                break;
            case R.id.head_rl:
                showImageDialog();
                break;
            case R.id.name_rl:
                modifName(nameTv.getText().toString());
                break;
            case R.id.sex_rl:
                // The picker is rebuilt on every click so it preselects whatever sexTv shows at
                // that moment.
                initOptionPicker(sexTv.getText().toString());
                sexOptions.show();
                break;
            case R.id.birthday_rl:
                String date = birthdayTv.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                //Date的年份从1900起算
                Date selectedDate = new Date(1960 - 1900,1,1);
                try {
                    // On success this replaces the fallback, so the picker opens on the saved
                    // birthday.
                    selectedDate = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                // The picker is rebuilt each time around the computed date before it is shown, so
                // it never opens on a stale value.
                initLunarPicker(calendar);
                pvCustomLunar.show();
                break;
            case R.id.address_rl:
                modifAddress(addressTv.getText().toString());
                break;
            default:
                break;
        }
    }



}
