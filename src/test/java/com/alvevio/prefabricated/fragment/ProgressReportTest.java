/*
 * Robolectric tests of the progress report list, the write form and the report info screen. Screen
 * reading and input go through ScreenTestCase helpers, and each test assigns main before using
 * them. Reports are seeded through the app's own Retrofit client and blocked on, so they exist
 * before the screen loads. Tests then drive taps, typing and the floor picker and wait on the list
 * in inspect_recycler_view.
 */
package com.alvevio.prefabricated.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.utils.PsUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Progress reports (MainActivity type 4): list, form and info. */
public class ProgressReportTest extends ScreenTestCase {

    /** Adds a report as the signed-in account through the app's API client. */
    private static void seed(String buildingNo, String floor, String content) {
        // simpleParam gives the base map. blockingFirst waits for the single answer, so the report
        // exists before the test goes on.
        Map<String, Object> map = PsUtils.simpleParam();
        map.put("buildingNo", buildingNo);
        map.put("floor", floor);
        map.put("content", content);
        assertEquals(200, RtfUtils.getRtf().addProgress(PsUtils.convertMapToBody(map)).blockingFirst().getCode());
    }

    private RecyclerView list() {
        return laidOut(R.id.inspect_recycler_view);
    }

    /** Waits until the list is shown with this many rows. */
    private RecyclerView waitRows(int n) {
        // Checking the screen type and its view first keeps the row count from being read while
        // the form or the info screen is shown.
        waitFor(() -> current() instanceof ConstProgressFragment && current().getView() != null
                && list().getAdapter().getItemCount() == n);
        return list();
    }

    private View row(int position, int id) {
        return item(R.id.inspect_recycler_view, position, id);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /** Fills and saves the open form, the floor from the picker. */
    private void fillAndSave(String buildingNo, String floor, String content) {
        type(R.id.et_no, buildingNo);
        // The floor is not typed: tapping its field opens a menu, and pick chooses the entry.
        click(R.id.date_edit_text);
        pick(floor);
        type(R.id.report_content_edit_text, content);
        click(R.id.save_button);
    }

    @Test
    public void addedReportShowsFirstAndOnlyOwnRowsOpen() {
        signIn("admin1");
        // Another account's report is listed too. Only the own row, shown first after adding,
        // offers its view button.
        seed("1号楼", "2", "监理写的");
        signIn("admin2");
        main = openMain("4").get();
        waitRows(1);
        click(R.id.add_btn);
        assertTrue(current() instanceof ConstReportWriteFragment);
        fillAndSave("3号楼", "7", "主体七层完成");
        waitRows(2);
        assertEquals("楼号：3号楼", rowText(0, R.id.add_time_text_view));
        assertEquals("主体七层完成", rowText(0, R.id.item_name_text_view));
        assertEquals("层数：7", rowText(0, R.id.inspect_machine_text_view));
        assertEquals(View.VISIBLE, row(0, R.id.viewBtn).getVisibility());
        assertEquals(View.GONE, row(1, R.id.viewBtn).getVisibility());
    }

    @Test
    public void formChecksBuildingFloorContentInOrderWithFloorsOneTo35() {
        signIn("admin2");
        main = openMain("4").get();
        waitRows(0);
        click(R.id.add_btn);
        // Save checks building, then floor, then content. It toasts for the first empty field and
        // stays on the form.
        click(R.id.save_button);
        assertEquals("请输入楼号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_no, "3号楼");
        click(R.id.save_button);
        assertEquals("请输入层数", ShadowToast.getTextOfLatestToast());
        click(R.id.date_edit_text);
        // The floor menu offers 1 up to 35, so 1 is present and 36 is absent.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(menu, "1"));
        assertNull(findText(menu, "36"));
        pick("35");
        assertEquals("35", text(R.id.date_edit_text));
        click(R.id.save_button);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ConstReportWriteFragment);
    }

    @Test
    public void listPagesByTenEndsOnShortPageAndRestartsAfterAdd() {
        signIn("admin2");
        for (int i = 1; i <= 10; i++) {
            seed(i + "号楼", "1", "进度" + i);
        }
        main = openMain("4").get();
        waitRows(10);
        // a full first page asks for page 2, which is empty: paging ends there
        list().scrollToPosition(9);
        // After settling, page 2's empty answer must leave the count at ten.
        settle();
        assertEquals(10, list().getAdapter().getItemCount());
        click(R.id.add_btn);
        fillAndSave("11号楼", "3", "进度11");
        // Back from the form, the list reloads page 1: ten rows with the new report first.
        waitRows(10).scrollToPosition(0);
        assertEquals("进度11", rowText(0, R.id.item_name_text_view));
        // back from the form the list starts again at page 1, so the next one asked is page 2
        list().scrollToPosition(9);
        // Page 2 holds the one remaining report, the oldest. That page is short, so showing row 10
        // asks for nothing more.
        waitRows(11);
        list().scrollToPosition(10);
        settle();
        assertEquals(11, list().getAdapter().getItemCount());
        assertEquals("进度1", rowText(10, R.id.item_name_text_view));
    }

    @Test
    public void infoShowsEditsAndDeletes() {
        signIn("admin2");
        seed("2号楼", "4", "旧的");
        seed("5号楼", "6", "砌体完成");
        main = openMain("4").get();
        waitRows(2);
        row(0, R.id.viewBtn).performClick();
        waitFor(() -> current() instanceof ConstReportInfoFragment);
        assertEquals("楼号：5号楼", text(R.id.tv_no));
        assertEquals("层数：6", text(R.id.reporter_name));
        // The add time must follow its label as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(R.id.add_time).matches("添加时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("上报内容：砌体完成", text(R.id.report_content));

        // Edit opens the form filled from the report. Saving returns to the info screen with the
        // new values, and delete returns to the list without this report.
        click(R.id.edit_btn);
        waitFor(() -> current() instanceof ConstReportWriteFragment);
        assertEquals("5号楼", text(R.id.et_no));
        assertEquals("6", text(R.id.date_edit_text));
        assertEquals("砌体完成", text(R.id.report_content_edit_text));
        fillAndSave("6号楼", "9", "抹灰完成");
        waitFor(() -> current() instanceof ConstReportInfoFragment && current().getView() != null);
        assertEquals("楼号：6号楼", text(R.id.tv_no));
        assertEquals("层数：9", text(R.id.reporter_name));
        assertEquals("上报内容：抹灰完成", text(R.id.report_content));

        click(R.id.delete_btn);
        waitRows(1);
        assertEquals("旧的", rowText(0, R.id.item_name_text_view));
    }

    @Test
    public void answersArrivingAfterBackStillReloadTheList() {
        signIn("admin2");
        seed("2号楼", "4", "旧的");
        main = openMain("4").get();
        waitRows(1);
        click(R.id.add_btn);
        // the server answers only once the user has gone back
        synchronized (server) {
            fillAndSave("3号楼", "7", "主体七层完成");
            main.getOnBackPressedDispatcher().onBackPressed();
        }
        // The late answer to the add still reloads the list, which then has two rows with the new
        // report first.
        waitRows(2);
        assertEquals("主体七层完成", rowText(0, R.id.item_name_text_view));
        row(0, R.id.viewBtn).performClick();
        waitFor(() -> current() instanceof ConstReportInfoFragment);
        // The same holds for a delete from the info screen: its late answer leaves one row.
        synchronized (server) {
            click(R.id.delete_btn);
            main.getOnBackPressedDispatcher().onBackPressed();
        }
        waitRows(1);
        assertEquals("旧的", rowText(0, R.id.item_name_text_view));
    }

    @Test
    public void aRecreatedScreenKeepsItsOneList() {
        signIn("admin2");
        seed("2号楼", "4", "旧的");
        ActivityController<MainActivity> controller = openMain("4");
        // After recreation, the container must hold exactly one fragment, not a restored one plus
        // a newly added one.
        controller.recreate();
        main = controller.get();
        waitRows(1);
        long shown = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.activity_container).count();
        assertEquals(1, shown);
    }
}
