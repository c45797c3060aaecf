/*
 * Calls OkHttpUtil directly against the server from StandIn.start() and checks replies with the
 * JSONUtil helpers and values stored in SpUtil. Requests complete asynchronously, so each call is
 * followed by StandIn.await() before the shared reply holder is read. The tests cover login, a
 * user fetch authorised by the saved token, an expired token ending in a "login" broadcast, and
 * saving a downloaded ad picture.
 */
package com.ss.kuxiao.application.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.kuxiao.application.StandIn;
import com.ss.kuxiao.application.util.JSONUtil;
import com.ss.kuxiao.application.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest response body, or "failure: " plus the exception, written on the HTTP
     * callback thread; the AtomicReference makes that write visible to the test thread.
     */
    private final AtomicReference<String> reply = new AtomicReference<>();

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void loginTokenIsAcceptedByGetUserAndAWrongPasswordGetsTheBackendsMessage() {
        // A wrong password must come back with a false status and the backend's own message text.
        OkHttpUtil.doPost(app, UrlUtil.LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"wrong\"}", false, into(reply));
        StandIn.await();
        assertFalse(JSONUtil.isStatus(reply.get()));
        assertEquals("用户不存在/密码错误", JSONUtil.getMessage(reply.get()));

        OkHttpUtil.doPost(app, UrlUtil.LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"123456\"}", false, into(reply));
        StandIn.await();
        assertTrue(JSONUtil.isStatus(reply.get()));
        // The token from the successful login is saved under "token" before the user fetch, which
        // then succeeds.
        SpUtil.getInstance().savaString("token", JSONUtil.getToken(reply.get()));

        OkHttpUtil.doGet(app, UrlUtil.GET_USER, true, into(reply));
        StandIn.await();
        assertTrue(JSONUtil.isStatus(reply.get()));
        assertTrue(JSONUtil.getData(reply.get()).contains("\"nickName\":\"测试用户\""));
        // With a valid token no broadcast is sent, unlike the unknown-token case below.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void anUnknownTokenEndsInTheLoginBroadcast() {
        SpUtil.getInstance().savaString("token", "expired");
        OkHttpUtil.doGet(app, UrlUtil.GET_USER, into(reply));
        StandIn.await();

        // The reply code equals OkHttpUtil.EXPIRED, and the first broadcast carries action
        // "login".
        assertEquals(OkHttpUtil.EXPIRED, JSONUtil.getCode(reply.get()));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("login", sent.getAction());
    }

    @Test
    public void theAdPictureIsSavedWhereTheWelcomeScreenReadsIt() {
        OkHttpUtil.downloadImg(app, "https://admin.vendor.example/api/profile/picture/ad.png", 7, "{\"rows\":[]}");
        StandIn.await();

        // The path appends "7.jpg" straight onto the files directory's absolute path, with no
        // separator, matching the picture id 7; the id and the JSON argument land under
        // "pictureId" and "Advertising".
        assertTrue(new File(app.getFilesDir().getAbsolutePath() + "7.jpg").length() > 0);
        assertEquals(7, SpUtil.getInstance().getInteger("pictureId"));
        assertEquals("{\"rows\":[]}", SpUtil.getInstance().getString("Advertising"));
    }

    /**
     * Adapts OkHttp's two callback outcomes into the single string holder, so a failure shows up
     * as text in an assertion rather than a hang.
     */
    private static Callback into(AtomicReference<String> out) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                out.set("failure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                out.set(response.body().string());
            }
        };
    }
}
