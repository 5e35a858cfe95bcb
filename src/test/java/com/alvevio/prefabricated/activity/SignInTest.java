/*
 * Checks the login flow: the first-start agreement dialog, the agreement screens, input checks, a
 * wrong password, a good sign-in for each account, the Authorization header, the remember-password
 * box, and how an ended session leads back to login. Tests build LoginActivity and HomeActivity
 * with Robolectric and follow the intents they start, rather than letting those screens launch.
 * The UserKeeper singleton holds the session values the screens share, and the tests read it to
 * see what was stored or cleared. The helpers at the end find clickable spans, search the view
 * tree for shown texts, and assert the flags of the login intent.
 */
package com.alvevio.prefabricated.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.fragment.HomeMineFragment;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.UserKeeper;

import flexible.xd.android_base.network.rtfhttp.RtfHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {

    /**
     * This is the same singleton the app writes to, so assertions on it read what the screens
     * stored or cleared.
     */
    private final UserKeeper keeper = UserKeeper.getInstance();

    @Test
    public void agreementDialogOnFirstStartUntilAgreedAndRefusingClosesLogin() {
        // Nothing in this test has turned first login off, so the agreement dialog is up when
        // setup returns. ShadowDialog hands back the newest dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Neither back nor a touch far outside the dialog closes it; it stays until a button is
        // pressed.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -200, -200, 0));
        assertTrue(dialog.isShowing());

        TextView tvGo = dialog.findViewById(R.id.tv_go);
        // Each link is found by its bracketed title and clicked directly, and each one starts its
        // agreement screen.
        link(tvGo, "《软件服务协议》").onClick(tvGo);
        assertStarted(login, UserServerActivity.class);
        link(tvGo, "《隐私协议》").onClick(tvGo);
        assertStarted(login, UserPrivacyActivity.class);

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        // A second login screen after agreeing shows no dialog of its own, so the newest dialog is
        // still the old one.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // First login is set again to reach the refusal path. Cancel closes the dialog, finishes
        // login and leaves the flag set, so the dialog will come back.
        keeper.keepFirstLogin(true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, refused);
        refused.findViewById(R.id.tv_cancel).performClick();
        assertFalse(refused.isShowing());
        assertTrue(again.isFinishing());
        assertTrue(keeper.getFirstLogin());
    }

    @Test
    public void loginLinksOpenTheAgreementScreensWithTheirTexts() {
        keeper.keepFirstLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_server).performClick();
        Intent server = assertStarted(login, UserServerActivity.class);
        // The agreement screen must show both its title and its body string on screen.
        assertShows(Robolectric.buildActivity(UserServerActivity.class, server).setup().get(),
                R.string.service_agreement, R.string.service_agreement_text);
        login.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = assertStarted(login, UserPrivacyActivity.class);
        assertShows(Robolectric.buildActivity(UserPrivacyActivity.class, privacy).setup().get(),
                R.string.privacy_policy, R.string.privacy_policy_text);
    }

    @Test
    public void missingFieldsSendNothingAndAWrongPasswordStays() {
        keeper.keepFirstLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty username is checked first. Once a username is given, the empty password gets
        // its own toast.
        typeLogin(login, "", "");
        assertEquals(login.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        typeLogin(login, "admin", "");
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // every request first shows the loading dialog
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password shows the server's message as a toast. Login stays open, nothing is
        // started and no token is stored.
        typeLogin(login, "admin", "654321");
        waitFor(() -> "用户不存在/密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", keeper.getToken());
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenHome() {
        // Each row is an account name, the account type the app stores for it, and its nickname.
        String[][] accounts = {{"admin", "prodadmin", "生产管理员"}, {"admin1", "jladmin", "监理管理员"},
                {"admin2", "sgadmin", "施工管理员"}};
        for (String[] a : accounts) {
            HomeActivity home = signIn(a[0]);
            assertEquals(a[1], keeper.getAccountType());
            assertEquals(a[2], keeper.getNickName());
            // Any non-empty token counts; its value comes from the server.
            assertTrue(keeper.getToken().length() > 0);
            assertTrue(home.findViewById(R.id.main_content).isShown());
        }
    }

    @Test
    public void theStoredTokenGoesAsBearerAndNoneWithout() throws Exception {
        // Before sign-in the stored token is empty and the header is absent. After sign-in it is
        // the token with the Bearer prefix.
        assertNull(authorizationSent());
        signIn("admin");
        assertEquals("Bearer " + keeper.getToken(), authorizationSent());
    }

    @Test
    public void rememberedLoginSurvivesLogoutOnlyWhileChecked() {
        keeper.keepFirstLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click checks remember-password. After logout, the login screen comes back with
        // the name, the password and the box filled in.
        login.findViewById(R.id.remember_password).performClick();
        typeLogin(login, "admin1", "123456");
        LoginActivity next = logoutFromMine(home(login));
        assertLoginScreen(next, "admin1", "123456", true);

        // A second click unchecks the box, so after the next logout both fields are empty and the
        // box is clear.
        next.findViewById(R.id.remember_password).performClick();
        typeLogin(next, "admin1", "123456");
        assertLoginScreen(logoutFromMine(home(next)), "", "", false);
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        // a body with code 401: the home screen goes back to login, the answer is not handed on
        HomeActivity home = signIn("admin2");
        // A one-element array lets the anonymous observer record a call.
        boolean[] handed = {false};
        // A reply with code 401 is parsed as a BaseBean and fed straight into a WorkObserver, with
        // no network call.
        Observable.just(JSON.parseObject("{\"code\":401,\"msg\":\"x\"}", BaseBean.class))
                .subscribe(new WorkObserver<BaseBean>() {
                    public void doOnSubscribe(Disposable d) {
                    }

                    public void onSuccess(BaseBean bean) {
                        handed[0] = true;
                    }

                    public void onFail(String msg) {
                        handed[0] = true;
                    }
                });
        // Neither onSuccess nor onFail ran for the 401 reply.
        assertFalse(handed[0]);
        // assertSessionEnded then requires the signed-in home screen to be finishing and to have
        // started login with the session cleared.
        assertSessionEnded(home);

        // HTTP 401 for a token the server no longer knows: a work screen goes back to login
        signIn("admin");
        // The reset returns the server to its seed data, so the token issued by the sign-in just
        // before is no longer known and gets HTTP 401.
        server.reset();
        MainActivity main = openMain("1").get();
        // The 401 answer arrives on the main looper, and waitFor keeps that looper running until
        // the screen finishes.
        waitFor(main::isFinishing);
        assertSessionEnded(main);
    }

    private static ClickableSpan link(TextView view, String title) {
        Spanned text = (Spanned) view.getText();
        // Each span is matched by the exact text it covers. If none matches, the error message
        // quotes the whole text.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(title)) {
                return span;
            }
        }
        throw new AssertionError("no link " + title + " in " + text);
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> screen) {
        // This takes the next started intent off the queue, so consecutive calls check consecutive
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertShows(Activity screen, int... texts) {
        for (int text : texts) {
            // The expected text doubles as the failure message.
            assertTrue(screen.getString(text), shows(screen.getWindow().getDecorView(), screen.getString(text)));
        }
    }

    private static boolean shows(View view, String text) {
        // A text view with the matching text counts only if isShown holds, meaning it and all its
        // ancestors are visible and it is attached. Text views are not view groups, so the search
        // does not go below one.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        // Children are searched depth first, and the first shown match ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static HomeActivity home(LoginActivity login) {
        // The login answer arrives asynchronously, so this waits until login has started its next
        // screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, assertStarted(login, HomeActivity.class)).setup().get();
    }

    /** Taps 退出登录 on the mine tab and opens the login screen the app goes to. */
    private LoginActivity logoutFromMine(HomeActivity home) {
        // Logout is clicked on every HomeMineFragment the manager holds.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMineFragment) {
                f.getView().findViewById(R.id.tv_logout).performClick();
            }
        }
        // The login intent checked by assertSessionEnded is used to build the next login screen.
        Intent intent = assertSessionEnded(home);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private Intent assertSessionEnded(Activity screen) {
        assertTrue(screen.isFinishing());
        // A cleared session is all three stored values equal to empty strings.
        assertEquals("", keeper.getToken());
        assertEquals("", keeper.getAccountType());
        assertEquals("", keeper.getNickName());
        Intent login = assertStarted(screen, LoginActivity.class);
        // a new, cleared task: back cannot return to the signed-out screens
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flags are masked, so other flags on the intent do not matter as long as
        // both are set.
        assertEquals(flags, login.getFlags() & flags);
        return login;
    }

    private static void assertLoginScreen(LoginActivity login, String username, String password, boolean remember) {
        assertEquals(username, ((EditText) login.findViewById(R.id.username_edit_text)).getText().toString());
        assertEquals(password, ((EditText) login.findViewById(R.id.password_edit_text)).getText().toString());
        assertEquals(remember, ((CheckBox) login.findViewById(R.id.remember_password)).isChecked());
    }

    /** The Authorization header the app's own HTTP client puts on a call now. */
    private String authorizationSent() throws Exception {
        // The private retrofit field of the RtfHelper singleton gives the app's Retrofit instance.
        // Its call factory is the OkHttpClient the app uses.
        Field field = RtfHelper.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        OkHttpClient app = (OkHttpClient) ((Retrofit) field.get(RtfHelper.getInstance())).callFactory();
        String[] seen = new String[1];
        // newBuilder keeps the app client's interceptors. A network interceptor runs after them,
        // so it sees the header as it is actually sent.
        OkHttpClient watched = app.newBuilder().addNetworkInterceptor(chain -> {
            seen[0] = chain.request().header("Authorization");
            return chain.proceed(chain.request());
        }).build();
        // One call to getInfo on the server records the header and closes the response. The result
        // is null when the header is absent.
        watched.newCall(new Request.Builder().url(server.baseUrl() + "getInfo").build()).execute().close();
        return seen[0];
    }
}
