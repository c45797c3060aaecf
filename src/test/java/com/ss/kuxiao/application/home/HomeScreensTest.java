/*
 * Exercises home-screen flows under Robolectric without signing in: the vehicle list and its tap
 * into details, a menu icon opening its screen, the QR scanner reading an invite image, and the
 * update dialog downloading an APK. Each test compares the UI with rows from the store of the
 * server that setUp starts. It also reads the intent each action starts through the activity's
 * shadow. tearDown stops the server afterwards.
 */
package com.ss.kuxiao.application.home;

import static com.ss.kuxiao.application.StandIn.find;
import static com.ss.kuxiao.application.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.Update.UpdateManager;
import com.ss.kuxiao.application.activity.CaptureActivity;
import com.ss.kuxiao.application.activity.CarDetailsActivity;
import com.ss.kuxiao.application.activity.FinancingActivity;
import com.ss.kuxiao.application.activity.JoinCompanyActivity;
import com.ss.kuxiao.application.activity.MainActivity;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.view.ZxingCodeUtil;
import com.ss.kuxiao.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Server whose vehicles and appIcons tables supply the expected list size and menu positions.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void theHomeTabListsTheVehiclesAndATapOpensTheirDetails() {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.rv_craShow);
        // Laying the list out at a tall 4000 px lets the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition(0) returns a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The adapter holds exactly one row per vehicle in the store.
        assertEquals(s.store.table("vehicles").size(), list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries type "home" and the tapped row's bean as extras.
        assertEquals("home", details.getStringExtra("type"));
        assertNotNull((VehicleItem.RowsBean) details.getSerializableExtra("bean"));
    }

    @Test
    public void aMenuEntryOpensItsScreenByName() {
        MainActivity main = open(MainActivity.class, null);
        GridView menu = main.findViewById(R.id.gv_menu);
        int financing = -1;
        // Finds the menu position by icon name in the store's appIcons table, which relies on the
        // grid following table order; if several rows match, the last one wins.
        for (int i = 0; i < s.store.table("appIcons").size(); i++) {
            if ("我的融资".equals(s.store.table("appIcons").get(i).getAsJsonObject().get("iconName").getAsString())) {
                financing = i;
            }
        }
        // performItemClick needs no view here; the found index serves as both position and id.
        menu.performItemClick(null, financing, financing);
        assertEquals(FinancingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScannerTurnsAnInviteQrIntoJoinCompany() throws Exception {
        String invite = "https://portal.example/h5/join?corporateName=测试车行&roleId=3&corporateId=1";
        Bitmap bitmap = ZxingCodeUtil.createCode(invite, BarcodeFormat.QR_CODE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The code is written as a lossless PNG into the cache directory so the scanner can
            // read it back through a file Uri.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Setting up CaptureActivity starts an activity for a result to pick an image; the test
        // answers that same intent with the PNG's Uri, as a user's pick would.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent join = shadowOf(capture).getNextStartedActivity();
        assertEquals(JoinCompanyActivity.class.getName(), join.getComponent().getClassName());
        // The whole decoded text is passed on unchanged as the "code" extra.
        assertEquals(invite, join.getStringExtra("code"));
    }

    @Test
    public void anAcceptedUpdateDownloadsTheApkAndOpensTheInstaller() {
        MainActivity main = open(MainActivity.class, null);
        // Makes the package manager report that this app may request package installs.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        new UpdateManager(main, "https://admin.example/api/profile/apk/app.apk", "酷骁.apk", "welcome", "修复已知问题")
                .checkUpdate(true, "1.0.1", main);
        // Presses the dialog's "立即更新" button; StandIn.await() then lets the download finish before
        // the started intent is read.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
        StandIn.await();

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached through ACTION_VIEW with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
