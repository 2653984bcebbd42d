package com.zalteto.pita;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.zalteto.pita.Activity.MainActivity;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.stubs.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh API replacement on its own port, with the providers the host
 * would create, and gives the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    private HttpServer extra;
    protected final mSharedPreferences preferences = new mSharedPreferences();

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        server.start();
        System.setProperty("api.url", "http://localhost:" + server.getPort() + "/api/");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /**
     * Screens of a test stay registered on EventBus's default instance: the next test gets a new one.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        if (extra != null)
            extra.stop(0);
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Replies come on OkHttp's threads and are posted to the main looper: run it until the
     * condition holds, failing after about ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Serves body at path, after delayMs, from a second server on this machine and gives its URL:
     * for photos of other sizes and for replies the API replacement never sends.
     */
    protected String serve(String path, byte[] body, int delayMs) throws IOException {
        if (extra == null) {
            extra = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            extra.setExecutor(Executors.newCachedThreadPool());
            extra.start();
        }
        extra.createContext(path, ex -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        return "http://localhost:" + extra.getAddress().getPort() + path;
    }

    protected static byte[] png(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * What a screen says when a call fails.
     */
    protected static String failed(Context context) {
        return context.getString(R.string.error_try_again);
    }

    /**
     * Signs user 1 in through the API, as the login screen does.
     */
    protected void signIn() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("email", "user@pita.test");
        params.put("password", "123456");
        ResultAPIModel<String> result = ApiClient.getRetrofitInstance().create(ApiInterface.class).login(params).execute().body();
        preferences.setToken(RuntimeEnvironment.getApplication(), result.data);
    }

    /**
     * MainActivity on the home tab with the home data loaded and cached.
     */
    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> preferences.getHomeObject(activity) != null && rows(activity, R.id.products_recycle) > 0);
        return activity;
    }

    protected static Fragment shown(FragmentActivity activity, int containerId) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Rows of a list as its adapter has them now (-1 while it has none).
     */
    protected static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * The laid-out view of one row, so a test can read and tap it.
     */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The texts of one view in every row, empty while the list shows placeholders.
     */
    protected static List<String> names(Activity activity, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(activity, listId); i++) {
            TextView view = row(activity, listId, i).findViewById(textId);
            if (view == null)
                return new ArrayList<>();
            out.add(view.getText().toString());
        }
        return out;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Types text into a search box and presses Enter, as the user does.
     */
    protected static void search(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * The drawable resource an ImageView shows.
     */
    protected static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
