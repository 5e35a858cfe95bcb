/*
 * Robolectric tests that drive MainActivity's element check list, the RFID tag check and the
 * checked-tag list against the backend that BackendServer serves. Each test signs in and seeds
 * elements, tag bindings and audits over HTTP with that account's token. It then opens
 * MainActivity with a type, waits for lists to fill, and reads rows after laying each list out at
 * a fixed size. OlderScreensTest imports the static helpers below. signIn must come before any
 * seeding call, because call reads the token from UserKeeper at request time.
 */
package com.alvevio.prefabricated.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.utils.UserKeeper;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.BackendServer;

/** Inspection with RFID tags: the check list, the tag check and the checked-tag list. */
public class InspectionTest extends AppTestCase {

    @Test
    public void checkListShowsTheRolesOwnFlagAndRowButtonsOpenTheirScreens() {
        signIn("admin1");
        String a = element("A");
        String b = element("B");
        String c = element("C");
        bind(b, "0B01");
        bind(c, "0C01");
        // B is audited with unit type 1 and C with unit type 2. For this account only C counts as
        // checked, so the unchecked tab holds B and A and the checked tab holds C.
        audit(b, 1, "0B01");
        audit(c, 2, "0C01");
        ActivityController<MainActivity> main = openMain("3");
        RecyclerView rv = list(main, R.id.project_recycler_view);
        // There are two rows, not three, because C is left out. B comes before A because the
        // newest element is listed first.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View row = row(rv, 0);
        assertEquals("B", text(row, R.id.tv_name));
        assertEquals("PC-B", text(row, R.id.tv_no));
        assertEquals("城南置业有限公司", text(row, R.id.tv_factory));
        assertEquals("A", text(row(rv, 1), R.id.tv_name));

        // A sits in row 1, so its check button opens the tag check with A's id in the "id"
        // argument.
        row(rv, 1).findViewById(R.id.tv_check).performClick();
        waitFor(() -> shown(main) instanceof ConstCheckRfidFragment);
        assertEquals(a, shown(main).getArguments().getString("id"));
        // Popping back gives ConstCheckFragment a new view, so the list is looked up again and
        // waited on until it reloads.
        main.get().getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(main) instanceof ConstCheckFragment);
        RecyclerView back = list(main, R.id.project_recycler_view);
        waitFor(() -> back.getAdapter().getItemCount() == 2);

        // This tv_check is looked up in the whole screen view. Here it acts as the checked tab and
        // switches the list to checked elements.
        click(main, R.id.tv_check);
        RecyclerView checked = list(main, R.id.project_recycler_view);
        waitFor(() -> checked.getAdapter().getItemCount() == 1);
        assertEquals("C", text(row(checked, 0), R.id.tv_name));
        // an inspected element offers no check again
        assertEquals(View.GONE, row(checked, 0).findViewById(R.id.tv_check).getVisibility());
        // The checked row's own button opens the checked-tag list with type 2 in its arguments.
        row(checked, 0).findViewById(R.id.tv_checked).performClick();
        waitFor(() -> shown(main) instanceof CheckRfidListFragment);
        assertEquals(c, shown(main).getArguments().getString("id"));
        assertEquals(2, shown(main).getArguments().getInt("type"));
    }

    @Test
    public void checkListPagesAndTabSwitchStartsAtPageOne() {
        signIn("admin2");
        // Eleven elements make one full page of ten and a short page of one.
        for (int i = 0; i < 11; i++) {
            element("E" + i);
        }
        ActivityController<MainActivity> main = openMain("6");
        RecyclerView rv = list(main, R.id.project_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Binding position 9, the last row of page 1, asks for page 2, which adds the single
        // remaining row. E0, the oldest element, ends the list.
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("E0", text(row(rv, 10), R.id.tv_name));
        // the short page ended paging: showing the last row again asks for nothing
        row(rv, 10);
        // Fresh elements leave the checked tab empty. Switching back must reload page 1, giving
        // ten rows headed by E10 rather than the eleven seen before.
        click(main, R.id.tv_check);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        click(main, R.id.tv_no_check);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("E10", text(row(rv, 0), R.id.tv_name));
    }

    @Test
    public void tagCheckShowsEachBoundTagOnceAndAuditsForTheRoleOnly() {
        signIn("admin2");
        String e = element("E");
        bind(e, "0A01", "0A02");
        bind(element("F"), "0F01");
        ActivityController<MainActivity> main = openMain("6");
        RecyclerView elements = list(main, R.id.project_recycler_view);
        waitFor(() -> elements.getAdapter().getItemCount() == 2);
        // F is the newest element, so E is row 1.
        row(elements, 1).findViewById(R.id.tv_check).performClick();
        waitFor(() -> shown(main) instanceof ConstCheckRfidFragment);
        RecyclerView rv = list(main, R.id.epc_recycler_view);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(main.get());

        // Start must enable NFC dispatch for MainActivity and toast.
        click(main, R.id.start_btn);
        waitFor(() -> shadowOf(nfc).getEnabledActivity() == main.get());
        assertEquals("开始读取", ShadowToast.getTextOfLatestToast());
        // Each scanTag hands in a tag whose two id bytes are shown as four hex digits, so 0x0A,
        // 0x01 becomes "0A01". The row then shows E's name and the scale, square and flow values
        // that element() gave it.
        scanTag(main, (byte) 0x0A, (byte) 0x01);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("0A01", text(row, R.id.tv_rfid));
        assertEquals("E", text(row, R.id.tv_name));
        assertEquals("3m", text(row, R.id.tv_spec));
        assertEquals("1.2", text(row, R.id.tv_square));
        assertEquals("L-E", text(row, R.id.tv_flow));
        // Rescanning 0A01 adds no second row. 0F01 is bound to F rather than E, so it is refused
        // with a toast and never listed.
        scanTag(main, (byte) 0x0A, (byte) 0x01);
        scanTag(main, (byte) 0x0F, (byte) 0x01);
        waitFor(() -> "该RFID未绑定此构件".equals(ShadowToast.getTextOfLatestToast()));
        scanTag(main, (byte) 0x0A, (byte) 0x02);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("0A02", text(row(rv, 1), R.id.tv_rfid));
        click(main, R.id.stop_btn);
        assertSame(main.get(), shadowOf(nfc).getDisabledActivity());
        assertEquals("已停止读取", ShadowToast.getTextOfLatestToast());
        // stopped, the list is no longer redrawn every second
        int[] redraws = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, redraws[0]);

        // Submitting with nothing ticked only toasts. The select-all box then ticks both rows.
        click(main, R.id.all_check_btn);
        assertEquals("请勾选RFID", ShadowToast.getTextOfLatestToast());
        click(main, R.id.all_check_box);
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.cb_check)).isChecked());
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.cb_check)).isChecked());
        // A successful audit returns to the check list. The unchecked tab keeps only F, and
        // switching tabs shows E as checked.
        click(main, R.id.all_check_btn);
        waitFor(() -> shown(main) instanceof ConstCheckFragment);
        assertEquals("抽检完成", ShadowToast.getTextOfLatestToast());
        RecyclerView checked = list(main, R.id.project_recycler_view);
        waitFor(() -> checked.getAdapter().getItemCount() == 1 && "F".equals(text(row(checked, 0), R.id.tv_name)));
        click(main, R.id.tv_check);
        waitFor(() -> checked.getAdapter().getItemCount() == 1 && "E".equals(text(row(checked, 0), R.id.tv_name)));
        // Both of E's tags now match intoCheck=1 in the backend.
        assertEquals(2, rfids("elementId=" + e + "&intoCheck=1").size());

        // the supervisor still has it to check
        signIn("admin1");
        // This account's unchecked tab still holds E and F, and its checked tab is empty: the
        // audit above set only the other account's flag.
        ActivityController<MainActivity> supvr = openMain("3");
        RecyclerView todo = list(supvr, R.id.project_recycler_view);
        waitFor(() -> todo.getAdapter().getItemCount() == 2);
        click(supvr, R.id.tv_check);
        waitFor(() -> todo.getAdapter().getItemCount() == 0);
    }

    @Test
    public void refusedAuditStaysOnTheTagCheckWithTheServersMessage() {
        signIn("admin2");
        String e = element("E");
        bind(e, "0A01");
        ActivityController<MainActivity> main = openMain("6");
        // The tag check is put into the container directly with E's id. commitNow makes its view
        // exist before the list is looked up, and no back stack entry is added.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, ConstCheckRfidFragment.newInstance(e)).commitNow();
        RecyclerView rv = list(main, R.id.epc_recycler_view);
        scanTag(main, (byte) 0x0A, (byte) 0x01);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Deleting E on the backend after the scan makes the later audit fail.
        call("DELETE", "zps/element/" + e, null);
        click(main, R.id.all_check_box);
        click(main, R.id.all_check_btn);
        // The backend's message is toasted and the screen stays on the tag check. The latest
        // dialog must exist and must no longer be showing; if no dialog had been shown,
        // getLatestDialog gives null and the last check throws.
        waitFor(() -> "构件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof ConstCheckRfidFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkedTagListShowsTheRolesCheckedTagsPagedWithoutDelete() throws Exception {
        signIn("admin1");
        String e = element("E");
        String[] tags = new String[12];
        for (int i = 0; i < tags.length; i++) {
            // Tags are 0..11 in four hex digits, so tags[10] is "000A" and tags[11] is "000B".
            tags[i] = String.format("%04X", i);
        }
        bind(e, tags);
        // The first eleven tags are audited with unit type 2 and the last with type 1. Two
        // unaudited elements fill the unchecked tab.
        audit(e, 2, java.util.Arrays.copyOf(tags, 11));
        audit(e, 1, tags[11]);
        element("U1");
        element("U2");
        ActivityController<MainActivity> main = openMain("3");
        RecyclerView elements = list(main, R.id.project_recycler_view);
        waitFor(() -> elements.getAdapter().getItemCount() == 2);
        click(main, R.id.tv_check);
        // The checked tab lists only E.
        waitFor(() -> elements.getAdapter().getItemCount() == 1);
        row(elements, 0).findViewById(R.id.tv_checked).performClick();
        waitFor(() -> shown(main) instanceof CheckRfidListFragment);
        RecyclerView rv = list(main, R.id.rv_data);
        // The checked-tag list shows a first page of ten, numbered from 1, with no delete control.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        View first = row(rv, 0);
        assertEquals("1", text(first, R.id.tv_no));
        assertEquals("0000", text(first, R.id.tv_rfid));
        assertFalse(text(first, R.id.tv_time).isEmpty());
        assertEquals(View.GONE, first.findViewById(R.id.tv_delete).getVisibility());
        assertFailedPageAskedAgain(() -> rv, "rfids");
        // After the helper, all eleven type-2 tags are listed, ending with 000A. 000B, audited
        // with type 1, never appears.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("000A", text(row(rv, 10), R.id.tv_rfid));
    }

    // ---------- helpers ----------

    static Fragment shown(ActivityController<MainActivity> main) {
        // Gives null when no fragment is in the container.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    /** Taps a view of the shown screen and lets the main looper run. */
    static void click(ActivityController<MainActivity> main, int id) {
        // Only work already queued on the main looper runs. Network answers still in flight are
        // not waited for, which is why tests wait after a click.
        shown(main).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(ActivityController<MainActivity> main, int id) {
        // Fragment replacements commit asynchronously, so the view and the list inside it are
        // waited for before the lookup.
        waitFor(() -> shown(main).getView() != null && shown(main).getView().findViewById(id) != null);
        return shown(main).getView().findViewById(id);
    }

    /** Lays the list out around the position and gives that row's view. */
    static View row(RecyclerView rv, int position) {
        // Scrolls, then measures exactly 480 by 800 and lays out so the holder at that position is
        // bound. Binding a row near the end is what pulls in the next page in the tests above. A
        // position the layout did not reach gives a null holder, and this throws
        // NullPointerException.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Calls the backend stand-in as the app does, with the signed-in token. */
    static JSONObject call(String method, String path, Object body) {
        try {
            // BackendServer.start(0) supplies the base URL, and the path is appended to it as
            // given.
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start(0).baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The token is read on every call, so the account signed in last is the one acting.
            c.setRequestProperty("Authorization", "Bearer " + UserKeeper.getInstance().getToken());
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status, and that surfaces as
            // UncheckedIOException. A reply with another code in its body fails the assert, with
            // the body's msg as the failure message.
            try (InputStream in = c.getInputStream()) {
                JSONObject out = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertEquals(out.getString("msg"), 200, out.getIntValue("code"));
                return out;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new element of the first project, as the production screens add it; gives its id. */
    static String element(String name) {
        // Every element goes into project ZP2023001. Batch code and flow come from the name, so
        // "B" gives PC-B and L-B, with scale 3m and square 1.2.
        call("POST", "zps/element", new JSONObject().fluentPut("projectId", "ZP2023001").fluentPut("name", name)
                .fluentPut("batchCode", "PC-" + name).fluentPut("scale", "3m").fluentPut("square", "1.2")
                .fluentPut("flow", "L-" + name));
        // Reads back page 1 with one row and takes that row's id, so this relies on the backend
        // listing the newest element first.
        return call("GET", "zps/element/list?pageNum=1&pageSize=1", null).getJSONArray("rows").getJSONObject(0).getString("id");
    }

    static void bind(String elementId, String... tags) {
        JSONArray list = new JSONArray();
        for (String t : tags) {
            // Posts one {rfId, elementId} object per tag. With no tags, an empty array is posted.
            list.add(new JSONObject().fluentPut("rfId", t).fluentPut("elementId", elementId));
        }
        call("POST", "zps/rfid/addRfids", list);
    }

    static void audit(String elementId, int unitType, String... tags) {
        JSONArray list = new JSONArray();
        for (String t : tags) {
            // Only tag ids go in the list. The element and the unit type are sent once, at the top
            // level.
            list.add(new JSONObject().fluentPut("rfId", t));
        }
        call("POST", "zps/rfid/auditOK", new JSONObject().fluentPut("unitType", unitType)
                .fluentPut("elementId", elementId).fluentPut("zpsRfidElements", list));
    }

    static JSONArray rfids(String query) {
        // pageSize=100 puts every seeded tag on one page, and query is appended as extra
        // parameters.
        return call("GET", "zps/rfid/list?pageSize=100&" + query, null).getJSONArray("rows");
    }
}
