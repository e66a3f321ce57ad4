/*
 * Screen with three buttons whose clicks are bound through ButterKnife: one only logs, one
 * downloads a recording and one opens GroupInfoActivity. The download runs asynchronously. Its
 * callback checks the response headers for an mp3 type and a file name, then passes the response
 * body to a new background thread, which streams it into the app's record directory. Progress,
 * completion and errors go only to the log.
 */
package com.zalvolio.children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvolio.children.R;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupDetailActivity extends BaseActivity {

    private static final String TAG = "GroupDetailActivity";

    @BindView(R.id.get_record_button)
    Button getRecordButton;

    @BindView(R.id.get_file_button)
    Button getFileButton;

    @BindView(R.id.group_info_button)
    Button groupInfoButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        // Binds the annotated buttons and the click handler; it must run after setContentView so
        // that the views exist.
        ButterKnife.bind(this);
    }

    /**
     * Requests a fixed file; every failed check is only logged, so the user sees nothing.
     */
    private void getInfo() {
        HttpInfoManager.infoRetrofitInit(this).downloadFile(
                0, 1005, 10391).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                String contentType = response.headers().get("Content-Type");
                String contentDisposition = response.headers().get("Content-Disposition");

                // The type must equal "audio/mp3" exactly, so a value carrying parameters such as
                // a charset suffix is rejected.
                if (TextUtils.isEmpty(contentType) ||
                        TextUtils.isEmpty(contentDisposition) ||
                        !"audio/mp3".equals(contentType)) {
                    Log.e(TAG, "文件不存在或不是mp3格式");
                    return;
                }

                String key = "fileName=";

                int index = contentDisposition.indexOf(key);
                if (index < 0) {
                    Log.e(TAG, "文件名不存在");
                    return;
                }

                // Takes everything after the first "fileName=" up to the end of the header. For
                // example, "attachment; fileName=a.mp3" gives "a.mp3"; any text after the name
                // would stay part of it.
                String fileName = contentDisposition.substring(index + key.length());
                Log.e(TAG, "fileName: " + fileName);

                File dir = FileUtils.getAppRecordDir(GroupDetailActivity.this);
                // keep only the last path segment so the server cannot write outside the record dir
                final File disc = new File(dir, new File(fileName).getName());

                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                Log.e(TAG, "开始下载时间: " + mSimpleDateFormat.format(new Date(System.currentTimeMillis())));

                // Retrofit's callback runs on the main thread, where Android forbids network I/O,
                // and reading the body streams from the network, so the copy runs on its own
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeFileToDisk(response, disc);
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "失败 " + t.toString());
            }
        });

    }

    /**
     * One handler serves all three buttons and dispatches on the clicked view's id; the record
     * button only logs.
     */
    @OnClick({R.id.get_record_button, R.id.get_file_button, R.id.group_info_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_record_button:
                Log.e(TAG, "获取记录");
                break;
            case R.id.get_file_button:
                Log.e(TAG, "获取录音文件");
                getInfo();
                break;
            case R.id.group_info_button:
                Log.e(TAG, "群详情");
                startActivity(new Intent(GroupDetailActivity.this, GroupInfoActivity.class));
                break;
        }
    }

    /**
     * Copies the body to disk in 1 KB chunks while counting the bytes written, and closes both
     * streams on every path.
     */
    private void writeFileToDisk(Response<ResponseBody> response, File disk) {
        // 在子线程
        InputStream inputStream = null;
        OutputStream outputStream = null;
        long currentLength = 0;

        try {
            byte[] fileReader = new byte[1024];

            inputStream = response.body().byteStream();
            // contentLength is -1 when the server gives no length, and the progress check below
            // guards against that.
            long totalLength = response.body().contentLength();

            Log.e(TAG, "totalLength: " + totalLength);

            outputStream = new FileOutputStream(disk);

            int read = 0;

            while ((read = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, read);

                currentLength += read;

                // Logs the percentage of bytes written so far, when the length is known. For
                // example, 51200 of 204800 bytes logs 25.
                if (totalLength > 0) {
                    // Multiplying by 100 before dividing stops the integer division from
                    // truncating every partial count to 0.
                    Log.e(TAG, ">>>>>: " + (int)(currentLength * 100 / totalLength));
                }
            }
        } catch (FileNotFoundException e) {
            // Thrown here when the output file cannot be opened, so there is no partial file to
            // remove.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is not kept, and the download is not logged as finished.
            disk.delete();
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when the whole body was written.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

        Log.e(TAG, "下载完成" + ",总长度: " + currentLength + " 时间: " + mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
    }
}
