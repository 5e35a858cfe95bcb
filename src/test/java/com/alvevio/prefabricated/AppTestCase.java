package com.alvevio.prefabricated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.activity.HomeActivity;
import com.alvevio.prefabricated.activity.LoginActivity;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.utils.UserKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.plugins.RxJavaPlugins;

import stubserver.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on the port the build points the app at
 * (stub.port), back at its seed data for every test; the phone has NFC unless a test says not
 * (Robolectric's NfcAdapter needs the hardware and the feature). Butter Knife's click debounce
 * waits for a main-looper turn that an earlier test may have left unrun: it starts enabled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;
    /** What an answer's handler threw: on a phone, the app would have crashed. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(Integer.getInteger("stub.port"));
        server.reset();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        RxJavaPlugins.setErrorHandler(crashes::add);
        // FileProvider keeps the folders it first saw, but each test has folders of its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void noCrash() {
        RxJavaPlugins.reset();
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the credentials into the login screen and presses login. */
    protected static void typeLogin(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText(username);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    /** Signs in through the login screen, agreement accepted, and returns the home screen. */
    protected static HomeActivity signIn(String username) {
        UserKeeper.getInstance().keepFirstLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, username, "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Starts MainActivity as the home tiles do, with the screen type. */
    protected static ActivityController<MainActivity> openMain(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Hands MainActivity a discovered tag with this id, as the phone's NFC reader does. */
    protected static void scanTag(ActivityController<MainActivity> main, byte... id) {
        Tag tag = Tag.createMockTag(id, new int[] {1}, new Bundle[] {new Bundle()}, 0L);
        main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /**
     * Runs the step while the server cannot read its list in this field: it answers HTTP 500, or,
     * refused, code 500 in its reply.
     */
    protected void whileFailing(String field, boolean refused, Runnable step) throws Exception {
        Field f = BackendServer.class.getDeclaredField(field);
        f.setAccessible(true);
        Object kept = f.get(server);
        Constructor<?> refusal = Class.forName("stubserver.BackendServer$Refusal").getDeclaredConstructor(String.class);
        refusal.setAccessible(true);
        RuntimeException e = refused ? (RuntimeException) refusal.newInstance("拒绝") : new IllegalStateException();
        synchronized (server) {
            f.set(server, new AbstractList<Object>() {
                public Object get(int i) {
                    throw e;
                }

                public int size() {
                    throw e;
                }
            });
        }
        try {
            step.run();
        } finally {
            synchronized (server) {
                f.set(server, kept);
            }
        }
    }

    /**
     * The next page fails, answered with an error and then refused, each time the list's end is
     * shown; each failure shows a toast, and once the server answers the page arrives.
     */
    protected void assertFailedPageAskedAgain(Supplier<RecyclerView> list, String field) throws Exception {
        int rows = list.get().getAdapter().getItemCount();
        for (boolean refused : new boolean[] {false, true}) {
            ShadowToast.reset();
            whileFailing(field, refused, () -> {
                showEnd(list, rows);
                waitFor(() -> ShadowToast.getLatestToast() != null);
            });
        }
        showEnd(list, rows);
        waitFor(() -> list.get().getAdapter().getItemCount() > rows);
    }

    /** Shows the first row, then the last, which is bound anew as after a long scroll. */
    private static void showEnd(Supplier<RecyclerView> list, int rows) {
        list.get().setItemViewCacheSize(0);
        list.get().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.get().scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
