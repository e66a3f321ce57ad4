/*
 * Scans a QR code, either live through a camera fragment or from an image chosen in the album
 * picker, and acts on the decoded string. Both paths go through the same switch on
 * SNUtils.getFunByQRCode: one kind opens AddTermActivity with the raw string, another parses group
 * data from the string and sends an asynchronous join-group request, and anything else shows an
 * error. The activity finishes after every decode result, success or failure, while a pending join
 * request reports its outcome through toasts and, on success, a refresh broadcast.
 */
package com.zalvolio.children.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.FailCodeEnum;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.ImageUtil;
import com.zalvolio.children.util.SNUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.TitleBarView;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 二维码识别扫描页面
 */

public class QRCodeActivity extends FragmentActivity {
  private static final String TAG = "QRCodeActivity";
  /**
   * Marks the album-picker request so that onActivityResult can tell its result apart from other
   * requests.
   */
  public static final int REQUEST_IMAGE = 112; 
  /**
   * Created in onCreate and given analyzeCallback, so camera scans are handled by that field.
   */
  private  CaptureFragment captureFragment;

  private TitleBarView titleBarView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zxing_camera);
    titleBarView = (TitleBarView) findViewById(R.id.title);
    // Left button closes the screen; right button opens the image picker.
    titleBarView.setLeftBtnText("返回");
    titleBarView.setLeftBtnVisable(true);
    titleBarView.setRightBtnText("相册");
    titleBarView.setRightBtnVisable(true);
    titleBarView.setTitleText(getString(R.string.QRCode_scan));
    titleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
      @Override
      public void leftClick() {
        QRCodeActivity.this.finish();
      }

      @Override
      public void rightClick() {
        // Asks for any openable image; the chosen item comes back as a content Uri in
        // onActivityResult under REQUEST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
      }
    });

    captureFragment = new CaptureFragment();
    // 为二维码扫描界面设置定制化界面
    CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_zxing_camera);
    // Field initializers run before onCreate, so analyzeCallback is already set when it is
    // attached here.
    captureFragment.setAnalyzeCallback(analyzeCallback);

    // Places the scanner fragment in the container; the custom layout set above controls how the
    // camera screen looks.
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //处理相册图片的扫描结果
      switch (requestCode) {
          case REQUEST_IMAGE:

              // resultCode is not checked; a null intent, as when the picker returns nothing,
              // skips decoding and leaves the activity open.
              if (data != null) {
                  final Uri uri = data.getData();
                  try {
                      // The content Uri is turned into a file path for analyzeBitmap. An exception
                      // inside this try is printed and shown as a failed scan, and the activity
                      // stays open.
                      CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                          @Override
                          public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                              // Same dispatch as in analyzeCallback, applied to a code read from a
                              // picked image instead of the camera.
                              int fun = SNUtils.getFunByQRCode(result);
                              switch (fun) {
                                case SNUtils.ADD_TERM_CREATE_GROUP_QRCODE:
                                  Intent intent = new Intent(QRCodeActivity.this, AddTermActivity.class);
                                  intent.putExtra("terminal_sn", result);
                                  startActivity(intent);
                                  break;
                                case SNUtils.JOIN_GROUP_QRCODE:
                                  // The first 24 characters are read as three 8-digit hex fields;
                                  // for example "0000000A0000001F00000003" gives 10, groupId 31
                                  // and adminId 3. A string shorter than 24 characters makes
                                  // substring throw.
                                  int currentCode = Integer.valueOf(result.substring(0, 8),16);
                                  int groupId = Integer.valueOf(result.substring(8, 16), 16);
                                  int adminId = Integer.valueOf(result.substring(16, 24), 16);
                                  joinGroup(""+ MyApplication.getInstance().getUserId_2(),groupId+"",adminId+"");

                                  break;
                                default:
                                  Log.e(TAG, "不合法的二维码 " + result);
                                  ToastUtils.show(QRCodeActivity.this,"二维码错误");
                                  break;
                              }
                              // Finishing happens for every branch, including the error branch, so
                              // one scan is handled per visit.
                              QRCodeActivity.this.finish();
                          }
                          @Override
                          public void onAnalyzeFailed() {
                              Toast.makeText(QRCodeActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                              QRCodeActivity.this.finish();
                          }
                      });
                  } catch (Exception e) {
                      e.printStackTrace();
                      Toast.makeText(QRCodeActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                  }
              }
              break;
          default:
              // Other request codes are only logged.
              Log.e(TAG, "不支持" + requestCode);
              break;
      }
  }


  /**
   * Handles codes decoded by the camera fragment; success dispatches on the code kind, failure
   * shows a toast, and both finish the activity.
   */
  CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
    @Override
    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
      int fun = SNUtils.getFunByQRCode(result);
      switch (fun) {
        case SNUtils.ADD_TERM_CREATE_GROUP_QRCODE:
          Intent intent = new Intent(QRCodeActivity.this, AddTermActivity.class);
          intent.putExtra("terminal_sn", result);
          startActivity(intent);
          break;
        case SNUtils.JOIN_GROUP_QRCODE:
          int currentCode = Integer.valueOf(result.substring(0, 8),16);
          int groupId = Integer.valueOf(result.substring(8, 16), 16);
          int adminId = Integer.valueOf(result.substring(16, 24), 16);
          joinGroup(""+ MyApplication.getInstance().getUserId_2(),groupId+"",adminId+"");
          break;
        default:
          Log.e(TAG, "不合法的二维码 " + result);
          ToastUtils.show(QRCodeActivity.this,"二维码错误");
          break;
      }
      QRCodeActivity.this.finish();
    }

    @Override
    public void onAnalyzeFailed() {
      ToastUtils.show(QRCodeActivity.this,"解析二维码失败");
      QRCodeActivity.this.finish();
    }
  };

  /**
   * Sends the request asynchronously, so the caller returns at once and results arrive in the
   * callback.
   */
  private void joinGroup(String aUserId, String aGroupId, String opUserIdString) {
    Log.e(TAG,"userId:"+aUserId+" groupId:"+aGroupId+" opUserIdString:"+opUserIdString);
    Call<Result<String>> call = HttpInfoManager.userGroupServiceInit(this)
            .joinGroup(MyApplication.getInstance().getAccessToken(), aUserId, aGroupId, opUserIdString,"1");
    call.enqueue(new Callback<Result<String>>() {
      @Override
      public void onFailure(Call<Result<String>> call, Throwable t) {
        // Network or conversion failures show the same message as an empty response.
        ToastUtils.show(QRCodeActivity.this, "服务器错误");
      }

      @Override
      public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
        // Retrofit gives a null body for unsuccessful HTTP responses, so these also end up here.
        if (response.body() == null) {
          ToastUtils.show(QRCodeActivity.this, "服务器错误");
        } else if (response.body().getResult() == Const.SUCCESS_FLAG){
          // A success value in the body, not just a 2xx status, marks the join as done.
          Log.e(TAG, "*********** 加群成功 **********");
          ToastUtils.show(QRCodeActivity.this, "加群成功");
          // 加群成功，发送刷新广播
          Intent intent = new Intent("com.zalvolio.children.action.REFRESH_ACTION");
          // Any receiver registered for this action string is notified that group data changed.
          QRCodeActivity.this.sendBroadcast(intent);
        }else{
          // Every other result code is turned into a message by FailCodeEnum and shown as a toast.
          int reason = response.body().getResult();
          ToastUtils.show(QRCodeActivity.this, "" + FailCodeEnum.getReasonStr(reason));
        }
      }
    });
  }

}
