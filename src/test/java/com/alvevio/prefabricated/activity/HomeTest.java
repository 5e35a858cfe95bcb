/*
 * Checks the signed-in home screen and the work screens it opens, driving them with Robolectric
 * against the server AppTestCase starts. Each test signs in through the login screen with an
 * account name such as admin, admin1 or admin2, then inspects the fragments in HomeActivity's
 * pager or in MainActivity's container. The private helpers at the end find those fragments, tap
 * views, follow started intents and read texts. Taps are followed by idling the main looper, so
 * clicks, fragment transactions and page changes finish before any assertion runs.
 */
package com.alvevio.prefabricated.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.fragment.ConstCheckFragment;
import com.alvevio.prefabricated.fragment.ConstHideReportFragment;
import com.alvevio.prefabricated.fragment.ConstProgressFragment;
import com.alvevio.prefabricated.fragment.HomeMainFragment;
import com.alvevio.prefabricated.fragment.HomeMineFragment;
import com.alvevio.prefabricated.fragment.HomeNewsFragment;
import com.alvevio.prefabricated.fragment.ProduceCreateProjectFragment;
import com.alvevio.prefabricated.fragment.ProduceInspectInfoFragment;
import com.alvevio.prefabricated.fragment.ProduceMineProjectFragment;
import com.alvevio.prefabricated.utils.UserKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestCase {

    @Test
    public void eachTabShowsItsPageAndTheNewsTabListsTheNotices() {
        HomeActivity home = signIn("admin");
        ViewPager pager = home.findViewById(R.id.main_content);
        // The pager opens on the main page, so that page is the resumed one right after sign-in.
        assertTrue(page(home, HomeMainFragment.class).isResumed());

        // The label 消息 selects pager index 1. From here on, only the selected page is resumed, as
        // the next assertions show.
        tab(home, "消息");
        assertEquals(1, pager.getCurrentItem());
        HomeNewsFragment news = page(home, HomeNewsFragment.class);
        assertTrue(news.isResumed());
        assertFalse(page(home, HomeMainFragment.class).isResumed());
        // The news page lists the same four notices as the main page.
        assertFourNotices(news.getView());

        tab(home, "我的");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(home, HomeMineFragment.class).isResumed());

        tab(home, "首页");
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(home, HomeMainFragment.class).isResumed());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws InterruptedException {
        HomeActivity home = signIn("admin");
        // A MainActivity is opened too, so the test can check that leaving the app also finishes
        // it.
        MainActivity main = openMain("1").get();
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(2100); // the screen reads the wall clock
        // After more than two seconds the press counts as a first press again. It shows a second
        // toast instead of exiting.
        home.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // This third press comes within two seconds of the second one, so home and the open
        // MainActivity both finish.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainTabTilesFollowTheRole() {
        // Each case is an account followed by the types its visible tiles open, in tile order. For
        // example, admin2 shows three tiles opening 6, 4 and 7, while admin1 shows only one tile,
        // which opens 3.
        String[][] cases = {{"admin", "1", "2"}, {"admin1", "3"}, {"admin2", "6", "4", "7"}};
        for (String[] c : cases) {
            HomeActivity home = signIn(c[0]);
            View main = page(home, HomeMainFragment.class).getView();
            List<String> types = new ArrayList<>();
            for (int id : new int[] {R.id.ll_top1, R.id.ll_top2, R.id.ll_top3}) {
                View tile = main.findViewById(id);
                // Hidden tiles are skipped, so the list of types has one entry for each visible
                // tile.
                if (tile.getVisibility() == View.VISIBLE) {
                    tap(tile);
                    Intent next = shadowOf(home).getNextStartedActivity();
                    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                    types.add(next.getStringExtra("type"));
                }
            }
            // The account name is the failure message, so a failure names the case that broke.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), types);
            if (c[0].equals("admin")) {
                assertEquals("我的项目", text(main, R.id.tv_top1));
                assertEquals("创建项目", text(main, R.id.tv_top2));
                assertFourNotices(main);
            }
        }
    }

    @Test
    public void anUnknownRoleGetsNoScreen() {
        signIn("admin");
        // The stored account type is replaced with one the app does not handle. A freshly built
        // home screen then shows the no-permission toast.
        UserKeeper.getInstance().keepAccountType("guest");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("该账号没有权限！", ShadowToast.getTextOfLatestToast());
        View main = page(home, HomeMainFragment.class).getView();
        for (int id : new int[] {R.id.ll_top1, R.id.ll_top2, R.id.ll_top3}) {
            int toasts = ShadowToast.shownToastCount();
            // Every tile still reacts to a tap, but it only adds one toast and starts nothing.
            tap(main.findViewById(id));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void mineTabShowsTheNicknameOpensEachAgreementAndLogsOut() {
        HomeActivity home = signIn("admin1");
        View mine = page(home, HomeMineFragment.class).getView();
        assertEquals("监理管理员", text(mine, R.id.tv_name));
        assertEquals("软件服务协议", text(mine, R.id.tv_server));
        tap(mine.findViewById(R.id.tv_server));
        assertEquals(UserServerActivity.class.getName(), nextStarted(home));
        assertEquals("隐私协议", text(mine, R.id.tv_privacy));
        tap(mine.findViewById(R.id.tv_privacy));
        assertEquals(UserPrivacyActivity.class.getName(), nextStarted(home));

        tap(mine.findViewById(R.id.tv_logout));
        assertEquals(LoginActivity.class.getName(), nextStarted(home));
        // Logout leaves the stored token as an empty string.
        assertEquals("", UserKeeper.getInstance().getToken());
    }

    @Test
    public void eachTypeOpensItsScreenUnderItsTitle() {
        signIn("admin");
        // Each case is a type extra, the fragment MainActivity shows for it, and that fragment's
        // title. Types 3 and 6 share ConstCheckFragment, and 5 and 7 share
        // ConstHideReportFragment.
        Object[][] cases = {
                {"1", ProduceMineProjectFragment.class, "我的项目"},
                {"2", ProduceCreateProjectFragment.class, "创建项目"},
                {"3", ConstCheckFragment.class, "进场检验"},
                {"4", ConstProgressFragment.class, "进度上报"},
                {"5", ConstHideReportFragment.class, "隐蔽工程上报"},
                {"6", ConstCheckFragment.class, "进场检验"},
                {"7", ConstHideReportFragment.class, "隐蔽工程上报"}};
        for (Object[] c : cases) {
            Fragment shown = shown(openMain((String) c[0]));
            assertSame((String) c[0], c[1], shown.getClass());
            assertEquals(c[2], text(shown.getView(), R.id.base_tv_title));
            if (shown instanceof ConstCheckFragment) {
                // The two check screens differ only by their "type" argument: 2 for type 3 and 1
                // for type 6.
                assertEquals(c[0].equals("3") ? 2 : 1, shown.getArguments().getInt("type"));
            }
        }
    }

    @Test
    public void backFromAProjectReturnsToTheList() {
        signIn("admin");
        ActivityController<MainActivity> main = openMain("2");
        RecyclerView rows = shown(main).getView().findViewById(R.id.project_recycler_view);
        // The rows come from the server and arrive on the main looper. The idle that follows lets
        // them be laid out, so a view holder exists at position 0.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a row replaces the list with the inspection details in the same container.
        assertTrue(shown(main) instanceof ProduceInspectInfoFragment);

        // Back pops the details and restores the list under its own title. A second back has
        // nothing left to pop and finishes the activity.
        main.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ProduceCreateProjectFragment);
        assertEquals("创建项目", text(shown(main).getView(), R.id.base_tv_title));
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }

    /** Taps the view and lets the main looper run, as time passes between a user's taps. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bottom bar tab labelled so, as a finger does. */
    private static void tab(HomeActivity home, String label) {
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.bnb_main_bottom_bar).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        // The label found is a text view that may not be clickable itself. The loop climbs to the
        // nearest clickable ancestor. An unknown label leaves the list empty, and get(0) throws.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        // Returns the first fragment of that class that the manager holds. It fails the test if
        // there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static Fragment shown(ActivityController<MainActivity> main) {
        // Gives the fragment now in the container, which changes as screens are pushed and popped.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private static String nextStarted(HomeActivity home) {
        // This takes the next started intent off the queue, so a later call sees the start after
        // it.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The notice list holds four rows of the fixed notice. */
    private static void assertFourNotices(View page) {
        RecyclerView rv = page.findViewById(R.id.rv_data);
        // The list must hold exactly four rows, and the first row's title is checked against the
        // fixed notice text.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("关于装配式建筑管理条例变更通知", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
    }
}
