/*
 * Edit screen for one elder attached to a terminal, identified by the terminal_sn and elder_id
 * extras of the starting intent. onCreate builds the sex and birthday pickers, then getMyAccount
 * fetches the stored record and fills the form; the screen closes if that fetch fails. The user
 * can change fields through the pickers and replace the photo from the camera or gallery, with
 * cropping and compression; takeSuccess keeps the resulting path in imagePath. The submit button
 * sends everything as a multipart request, adds the image part only when imagePath is set, and
 * closes the screen on success. One non-cancelable progress dialog covers both network calls.
 */
package com.zalvolio.children.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.HttpUserGroupService;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.TerminalElderObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CircleImageView;
import com.zalvolio.children.view.CustomProgressDialog;
import com.zalvolio.children.view.TitleBarView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
 * Extends TakePhotoActivity so that getTakePhoto() and the takeSuccess, takeFail and takeCancel
 * callbacks deliver picked photos back to this screen.
 */
public class AddOlderActivity extends TakePhotoActivity {
    private static final String TAG = "AddOlderActivity";
    private TitleBarView mTitleBarView;
    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.group_name_tv)
    TextView groupNameTv;
    @BindView(R.id.family_name_et)
    EditText familyNameEt;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.description_et)
    EditText descriptionEt;
    @BindView(R.id.modify_elder_button)
    Button modifyElderButton;
    @BindView(R.id.elder_head_iv)
    CircleImageView elderHeadIv;

    @BindView(R.id.sex_rl)
    RelativeLayout sexRl;
    @BindView(R.id.birthday_rl)
    RelativeLayout birthdayRl;
    /**
     * Both pickers are built once in onCreate and reused each time they are shown; the birthday
     * picker's own buttons refer back to this field, so it must be assigned before they can be
     * clicked.
     */
    private TimePickerView pvCustomLunar;
    private OptionsPickerView sexOptions;

    /**
     * The order matters: on submit the sex code is the label's index plus one, so 男 becomes 1 and
     * 女 becomes 2.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Read from the intent; if the extra is absent this becomes null and is later sent as the text
     * "null".
     */
    private String myTerminalSn = "";
    /**
     * Set to 0 when the intent has no elder_id extra.
     */
    private Integer myElderId = 0;
    /**
     * Holds the latest dialog from showDialog; each network callback dismisses whichever dialog
     * this field refers to at that moment.
     */
    private Dialog mDialog = null;
    /**
     * Null until a photo is taken or picked; on submit it decides whether the image endpoint is
     * used.
     */
    private String imagePath = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_older);
        // Must come after setContentView so that the annotated views exist to bind.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        myTerminalSn = intent.getStringExtra("terminal_sn");
        myElderId = intent.getIntExtra("elder_id", 0);
        Log.e(TAG, "myTerminalSn:" + myTerminalSn + " myElderId:" + myElderId);
        mTitleBarView = (TitleBarView) findViewById(R.id.title);
        mTitleBarView.setLeftBtnVisable(true);
        mTitleBarView.setLeftBtnText("返回");
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText(getResources().getString(R.string.family_info));
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });

        // Both pickers are created before the fetch starts, so a click on the sex or birthday row
        // finds them ready; initOptionPicker also fills options1Items, which the submit step
        // relies on.
        initOptionPicker();
        initLunarPicker();

        getMyAccount();

    }

    /**
     * 生日选择
     */
    private void initLunarPicker() {
        Calendar selectedDate = Calendar.getInstance();
        //默认显示的日期
        selectedDate.set(1960, 0, 1);

        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from 1 January 1900 to the current moment.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        //时间选择器 ，自定义布局
        pvCustomLunar = new TimePickerBuilder(AddOlderActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // For example, picking 5 March 1962 shows "1962-03-05", the same text that is
                // later sent as the birthday field.
                String birthDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
                birthdayTv.setText(birthDay);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(26)
                .setLayoutRes(R.layout.view_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheels' current date to onTimeSelect above
                                // before the picker closes; the cancel button only closes it and
                                // leaves the text unchanged.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.yellow))
                .build();
    }

    /**
     * 性别勾选
     */
    private void initOptionPicker() {

//选项1
        this.options1Items.add("男");
        this.options1Items.add("女");


        sexOptions = new OptionsPickerBuilder(AddOlderActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                sexTv.setText(tx);
            }
        })
                .setContentTextSize(26)
                .setDividerColor(getResources().getColor(R.color.yellow))
                .setSelectOptions(0)

                .setCancelColor(getResources().getColor(R.color.yellow))
                .setSubmitColor(getResources().getColor(R.color.yellow))
                .isRestoreItem(true)//设置下次打开时，始终定位到上次选择的位置
                .isCenterLabel(false)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .build();
        // Hands the two labels to the picker as its rows.
        sexOptions.setPicker(options1Items);

    }

    @OnClick({R.id.birthday_rl, R.id.elder_head_iv, R.id.modify_elder_button, R.id.sex_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.birthday_rl://生日
                pvCustomLunar.show();
                break;
            case R.id.elder_head_iv:
                showImageDialog();
                break;
            case R.id.modify_elder_button:
                String familyName = familyNameEt.getText().toString();
                String birthDay = birthdayTv.getText().toString();
                // The sex code is recovered from the label: "女" is at index 1 and gives 2, while a
                // label missing from options1Items, such as empty text, gives -1 + 1 = 0.
                Integer sex = options1Items.indexOf(sexTv.getText().toString()) + 1;
                String des = descriptionEt.getText().toString();
                // imagePath is passed as it is, so a submission without a new photo goes to the
                // text-only endpoint.
                mofifyTerminalElder(imagePath, familyName, birthDay, sex, des);
                break;
            case R.id.sex_rl://性别
                sexOptions.show();
                break;
        }
    }

    /**
     * The user cannot cancel the dialog, so it stays until a network callback dismisses it.
     */
    public void showDialog(Context context, String message) {
        mDialog = CustomProgressDialog.createLoadingDialog(context, message);
        mDialog.setCancelable(false);
        mDialog.show();

    }

    private void showImageDialog() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Log.e(TAG, "position" + position);
                // Each pick gets a new time-stamped file under temp on external storage, and its
                // Uri is passed as the crop target for both camera and gallery.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Log.e(TAG, "***** path: " + file.getAbsolutePath());
                Uri imageUri = Uri.fromFile(file);
                // Compression and gallery options are set on the TakePhoto instance before each
                // pick, so every pick uses the same settings.
                TakePhoto takePhoto = getTakePhoto();
                //压缩(配置压缩策略)
                configCompress(takePhoto);
                //配置使用自带相册
                configTakePhotoOption(takePhoto);

                // Positions follow the order of the two action-sheet labels below: 0 is the camera
                // and 1 the gallery; any other position starts nothing.
                if (position == 0) {//拍照
                    Log.e(TAG, "拍照");
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                } else if (1 == position) {//"相册"
                    Log.e(TAG, "相册");
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                }
            }
        };

        // Action sheet for the avatar upload, with a cancel button and the camera and gallery
        // items whose positions the listener above reads.
        AlertView alertView = new AlertView("上传头像", null,
                "取消", null,
                new String[]{"拍照",
                        "从相册中选择"},
                this,
                AlertView.Style.ActionSheet,
                listener);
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
        super.takeSuccess(result);
        Log.e(TAG, "成功");
        ArrayList<TImage> files = result.getImages();
        // Uses the compressed path of the last returned image; that same path is previewed now and
        // uploaded on submit.
        imagePath = files.get(files.size() - 1).getCompressPath();
        Log.e(TAG, "takeSuccess() imagePath: " + imagePath);
        Picasso.get().load(new File(imagePath)).into(elderHeadIv);
    }

    /**
     * 配置压缩参数
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // Limits passed to the compressor: a size of 100 * 1024 = 102400, a pixel limit of 800,
        // and the raw file kept.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();

        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    /**
     * 配置裁剪参数
     *
     * @return
     */
    private CropOptions getCropOptions() {
        // Crop output is fixed at 800 by 800, a square that matches the 800 pixel limit used for
        // compression.
        int height = 800;
        int width = 800;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }


    /**
     * Loads the elder record for myTerminalSn and myElderId, sending the id as a string together
     * with the access token from MyApplication, and fills the form from the reply.
     */
    private void getMyAccount() {
        // 获取个人账号信息
        showDialog(AddOlderActivity.this, "获取数据...");
        HttpInfoManager.userGroupServiceInit(this)
                .getTerminalElder(MyApplication.getInstance().getAccessToken(), myTerminalSn, "" + myElderId)
                .enqueue(new Callback<Result<TerminalElderObj>>() {
                    @Override
                    public void onFailure(Call<Result<TerminalElderObj>> call, Throwable t) {
                        // Any transport failure closes the screen, since there is no record to
                        // edit.
                        mDialog.dismiss();
                        ToastUtils.show(AddOlderActivity.this, "获取个人信息失败");
                        finish();
                    }

                    @Override
                    public void onResponse(Call<Result<TerminalElderObj>> call, Response<Result<TerminalElderObj>> response) {
                        mDialog.dismiss();
                        // The body is checked for null before its result code is read; any code
                        // other than Const.SUCCESS_FLAG also closes the screen.
                        if (response.body() == null || response.body().getResult().intValue() != Const.SUCCESS_FLAG) {
                            ToastUtils.show(AddOlderActivity.this, "服务器错误");
                            finish();
                            return;
                        }
                        TerminalElderObj obj = response.body().getResponse();
                        if (obj != null) {
                            groupNameTv.setText(obj.getGroupName());
                            familyNameEt.setText(obj.getElderName());
                            // The submit step finds this label in options1Items to rebuild the
                            // code, so only 男 or 女 here survive that lookup as 1 or 2.
                            sexTv.setText(SexEnum.getName(obj.getSex()));
                            birthdayTv.setText(obj.getBirthday());
                            descriptionEt.setText(obj.getDescription());
                            String imageUrl = obj.getImageUrl();
                            // An empty or null URL falls back to the bundled default picture.
                            if (TextUtils.isEmpty(imageUrl)) {
                                Picasso.get().load(R.drawable.default_personal_image).into(elderHeadIv);
                            } else {
                                Picasso.get().load(imageUrl).into(elderHeadIv);
                            }
                        } else {
                            ToastUtils.show(AddOlderActivity.this, "获取数据失败");
                            finish();
                            return;
                        }
                    }
                });
    }

    /**
     * Sends each form field as a multipart text part keyed by the server's field name; values go
     * through "" + value, so a null becomes the text "null".
     */
    private void mofifyTerminalElder(String pathName,
                                     String name,
                                     String birthDay,
                                     Integer sex,
                                     String des) {
        showDialog(AddOlderActivity.this, "提交中...");
        HttpUserGroupService userGroupService = HttpInfoManager.userGroupServiceInit(this);
        Call<Result> call = null;

        Map<String, RequestBody> mapParams = new HashMap<>();
        mapParams.put("id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + myElderId));
        mapParams.put("terminal_sn", RequestBody.create(MediaType.parse("multipart/form-data"), "" + myTerminalSn));
        mapParams.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), "" + name));
        mapParams.put("birthday", RequestBody.create(MediaType.parse("multipart/form-data"), "" + birthDay));
        mapParams.put("sex", RequestBody.create(MediaType.parse("multipart/form-data"), "" + sex));
        mapParams.put("des", RequestBody.create(MediaType.parse("multipart/form-data"), "" + des));
        // A photo picked in this session selects the endpoint that also takes the image part;
        // otherwise only the text parts are sent.
        if (pathName != null) { //提交文件时
            File file = new File(pathName);
            // 创建 RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // MultipartBody.Part  和后端约定好Key，这里的partName是用image
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            call = userGroupService.mofifyTerminalElderAndImage(MyApplication.getInstance().getAccessToken(), mapParams, body);
        } else {//不提交文件
            call = userGroupService.mofifyTerminalElder(MyApplication.getInstance().getAccessToken(), mapParams);
        }
        call.enqueue(new Callback<Result>() {
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // On failure the screen stays open with the form intact, so the user can submit
                // again.
                mDialog.dismiss();
                ToastUtils.show(AddOlderActivity.this, "创建家人信息失败");
            }

            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                mDialog.dismiss();
                // A missing body or a result code other than Const.SUCCESS_FLAG counts as failure
                // and keeps the screen open.
                if (response.body() == null || response.body().getResult().intValue() != Const.SUCCESS_FLAG) {
                    ToastUtils.show(AddOlderActivity.this, "创建家人信息失败");
                    return;
                }
                ToastUtils.show(AddOlderActivity.this, "创建家人信息成功");
                // The screen closes only after a successful save.
                finish();
            }
        });
    }
}
