/*
 * Checks the contacts tab on MainActivity. It starts empty; after a group is made and the
 * terminal's elder gets a photo through the app's Retrofit service, a pull lists the elder's name,
 * SIP number and that photo.
 */
package com.zalvolio.children.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts tab lists the elders of the user's groups with their SIP names and photos. */
public class MyThreeFragmentTest extends AppTestBase {
    private static final String TERMINAL = "A1B2C3D4-01000101-10000001-5E6F7A8B";

    @Test
    public void pullListsEldersWithPhoto() throws Exception {
        MainActivity main = login("13800000431");
        tap(R.id.goto_three_layuot);
        View tab = main.getMyThreeFragment().getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_result).getVisibility());

        createGroup(TERMINAL, "赵奶奶", "赵家");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG; its width is what later shows that the row holds this exact image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // The upload runs synchronously with the logged-in token, and result 1 is required before
        // the list is pulled.
        assertEquals(1, HttpInfoManager.userGroupServiceInit(main).mofifyTerminalElderAndImage(
                MyApplication.getInstance().getAccessToken(),
                Collections.singletonMap("terminal_sn", RequestBody.create(MediaType.parse("text/plain"), TERMINAL)),
                MultipartBody.Part.createFormData("image", "head.png",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray())))
                .execute().body().getResult().intValue());

        PullToRefreshListView list = tab.findViewById(R.id.pull_refresh_list);
        driver.pull(list, "down");
        ListView lv = list.getRefreshableView();
        assertTrue(driver.waitUntil(() -> lv.getCount() == 2, 5000));
        // Child 0 is the list header, which is also why the count is 2; child 1 is the elder.
        View row = lv.getChildAt(1);
        assertEquals("赵奶奶", ((TextView) row.findViewById(R.id.older_name_tv)).getText().toString());
        // The SIP number shown is the third field of the terminal code, the value
        // SNUtils.getTerminalId reads.
        assertEquals("10000001", ((TextView) row.findViewById(R.id.sip_number_tv)).getText().toString());
        ImageView head = row.findViewById(R.id.head_iv);
        // The photo loads asynchronously, so the test waits for a bitmap 8 pixels wide, the
        // uploaded image's width.
        assertTrue(driver.waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8, 5000));
        // Once a row exists, the empty-state text is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_no_result).getVisibility());
    }
}
