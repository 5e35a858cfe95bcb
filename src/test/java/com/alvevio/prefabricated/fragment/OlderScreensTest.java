/*
 * Robolectric tests for fragments that no MainActivity entry opens, each put into its container
 * directly, and for TestActivity's NFC tag handling. Seeding and list reading reuse
 * InspectionTest's static helpers against the same backend. host replaces the container with a
 * back stack entry and waits for the view. opens taps an entry, checks the class of what opened,
 * pops back and waits for the home screen's view to return.
 */
package com.alvevio.prefabricated.fragment;

import static com.alvevio.prefabricated.fragment.InspectionTest.bind;
import static com.alvevio.prefabricated.fragment.InspectionTest.click;
import static com.alvevio.prefabricated.fragment.InspectionTest.element;
import static com.alvevio.prefabricated.fragment.InspectionTest.list;
import static com.alvevio.prefabricated.fragment.InspectionTest.rfids;
import static com.alvevio.prefabricated.fragment.InspectionTest.row;
import static com.alvevio.prefabricated.fragment.InspectionTest.shown;
import static com.alvevio.prefabricated.fragment.InspectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.LoginActivity;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The screens no entry opens, hosted in MainActivity's container, and the NFC test screen. */
public class OlderScreensTest extends AppTestCase {

    @Test
    public void homeScreensEntriesOpenTheScreensTheyName() {
        signIn("admin1");
        ActivityController<MainActivity> main = openMain("3");
        // The three home screens are hosted in turn, and each entry is checked to open its screen
        // and come back.
        host(main, new ConstHomeFragment());
        opens(main, R.id.inter_view, ConstCheckFragment.class);
        opens(main, R.id.progress_view, ConstProgressFragment.class);
        opens(main, R.id.hide_view, ConstHideReportFragment.class);
        host(main, new ProduceHomeFragment());
        opens(main, R.id.inter_view, ProduceMineProjectFragment.class);
        opens(main, R.id.progress_view, ProduceCreateProjectFragment.class);
        host(main, new SupvrHomeFragment());
        opens(main, R.id.inter_view, ConstInterFragment.class);
        opens(main, R.id.hide_view, ConstHideReportFragment.class);

        // Logout on the supervisor home, the last one hosted, must start LoginActivity and finish
        // MainActivity.
        View logout = shown(main).getView().findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void interListRowOpensTagReadWhereCheckedTagsAreSpotChecked() {
        signIn("admin2");
        String e = element("E");
        bind(e, "0A01", "0A02");
        ActivityController<MainActivity> main = openMain("6");
        host(main, new ConstInterFragment());
        RecyclerView elements = list(main, R.id.project_recycler_view);
        waitFor(() -> elements.getAdapter().getItemCount() == 1);
        assertEquals("E", text(row(elements, 0), R.id.tv_name));
        assertEquals("GJ000001", text(row(elements, 0), R.id.tv_no));
        // Tapping check on the row opens ConstRfidReadFragment with the element id as "id".
        row(elements, 0).findViewById(R.id.tv_check).performClick();
        waitFor(() -> shown(main) instanceof ConstRfidReadFragment);
        assertEquals(e, shown(main).getArguments().getString("id"));
        RecyclerView rv = list(main, R.id.epc_recycler_view);

        // With no tags listed, the partial check only toasts.
        click(main, R.id.part_check_btn);
        assertEquals("列表中没有标签", ShadowToast.getTextOfLatestToast());
        // Four scans give three rows. The repeat of 0A01 is dropped, while 0B09, bound to nothing,
        // is still listed.
        scanTag(main, (byte) 0x0A, (byte) 0x01);
        scanTag(main, (byte) 0x0A, (byte) 0x02);
        scanTag(main, (byte) 0x0A, (byte) 0x01);
        scanTag(main, (byte) 0x0B, (byte) 0x09);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Rows now exist but none is ticked, so again only a toast appears.
        click(main, R.id.part_check_btn);
        assertEquals("请先勾选标签", ShadowToast.getTextOfLatestToast());

        // 0A02 and 0B09 are ticked. 0A02 is marked passed on its row, 0B09 is refused with a
        // toast, and the unticked 0A01 keeps its not-yet-checked text.
        row(rv, 1).findViewById(R.id.check_box).performClick();
        row(rv, 2).findViewById(R.id.check_box).performClick();
        click(main, R.id.part_check_btn);
        waitFor(() -> "抽检合格".equals(text(row(rv, 1), R.id.check_box)) && ShadowToast.showedToast("该RFID未绑定构件"));
        assertEquals("尚未抽检", text(row(rv, 0), R.id.check_box));
        assertEquals("尚未抽检", text(row(rv, 2), R.id.check_box));
        // In the backend, only the second listed tag of E has intoSpotCheck set.
        JSONArray tags = rfids("elementId=" + e);
        assertEquals(0, tags.getJSONObject(0).getIntValue("intoSpotCheck"));
        assertEquals(1, tags.getJSONObject(1).getIntValue("intoSpotCheck"));

        // 全部合格 ticks every tag and spot-checks it
        ShadowToast.reset();
        // All-check sends one request per row, so three toasts come back, and row 0 is now marked
        // passed too.
        click(main, R.id.all_check_btn);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("抽检合格", text(row(rv, 0), R.id.check_box));
        assertEquals(1, rfids("elementId=" + e).getJSONObject(0).getIntValue("intoSpotCheck"));
        // the list is cleared before the answers arrive: they mark no row that is gone
        ShadowToast.reset();
        // Both taps run while this thread holds the server object's monitor, which the test relies
        // on to hold the answers back.
        synchronized (server) {
            click(main, R.id.all_check_btn);
            click(main, R.id.clear_btn);
        }
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void interListPagesFromTheStartAgainAfterComingBack() {
        signIn("admin2");
        for (int i = 0; i < 11; i++) {
            element("E" + i);
        }
        ActivityController<MainActivity> main = openMain("6");
        host(main, new ConstInterFragment());
        RecyclerView rv = list(main, R.id.project_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Row 0's tv_checked button leaves for the tag read screen.
        row(rv, 0).findViewById(R.id.tv_checked).performClick();
        waitFor(() -> shown(main) instanceof ConstRfidReadFragment);
        main.get().getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(main) instanceof ConstInterFragment);
        // Coming back gives the list a new view, so it is looked up again.
        RecyclerView again = list(main, R.id.project_recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 10);
        // The reload after coming back is page 1 again, so the next page asked for is 2, and its
        // one row, E0, appears.
        row(again, 9);
        waitFor(() -> again.getAdapter().getItemCount() == 11);
        assertEquals("E0", text(row(again, 10), R.id.tv_name));
    }

    @Test
    public void testScreenDispatchesWhileResumedAndLogsTagIds() {
        // setup brings the activity to resumed, where it must have enabled NFC dispatch.
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class).setup();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(test.get()));
        assertSame(test.get(), nfc.getEnabledActivity());
        // A mock tag with id bytes 0x04, 0xA2 and 0x1F. The log line must show them as uppercase
        // hex pairs, 04A21F.
        Tag tag = Tag.createMockTag(new byte[] {0x04, (byte) 0xA2, 0x1F}, new int[] {1}, new Bundle[] {new Bundle()}, 0L);
        test.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertTrue(ShadowLog.getLogsForTag("mainActivity").stream().anyMatch(l -> "processIntent--id: 04A21F".equals(l.msg)));
        test.pause();
        // Pausing must disable dispatch again.
        assertSame(test.get(), nfc.getDisabledActivity());
    }

    @Test
    public void testScreenWithoutNfcSaysInitialisationFailed() {
        // With no NFC hardware there is no default adapter, and starting the screen only toasts.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    /** Puts the screen into MainActivity's container as gotoNextPage does. */
    private static void host(ActivityController<MainActivity> main, Fragment screen) {
        // commit is asynchronous, so the wait is for this very instance and its view.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, screen).addToBackStack(null).commit();
        waitFor(() -> shown(main) == screen && screen.getView() != null);
    }

    /** Taps the entry, sees the screen open, and goes back. */
    private static void opens(ActivityController<MainActivity> main, int entry, Class<? extends Fragment> screen) {
        // The home instance is kept so that its return can be checked by identity.
        Fragment home = shown(main);
        click(main, entry);
        waitFor(() -> screen.isInstance(shown(main)));
        main.get().getSupportFragmentManager().popBackStack();
        // Replacing the home destroyed its view, and popping creates it again, so the wait
        // includes getView.
        waitFor(() -> shown(main) == home && home.getView() != null);
    }
}
