/*
 * Robolectric tests for the production screens. Each test first seeds the backend through the
 * app's RtfUtils API client (project, elements, RFID bindings, audits). It then opens
 * MainActivity, goes from the project list into one of the project's inspections, and drives the
 * fragments by clicks. Assertions cover list rows, toasts and what the server now holds. project()
 * has to run before element(), because elements are added to PROJECT under the account it signs
 * in. Every screen check goes through current(), which reads the fragment in activity_container,
 * so the checks keep working as screens replace one another.
 */
package com.alvevio.prefabricated.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.utils.PsUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Production: factory inspection, element detail, binding tags, construction lists. */
public class ElementsTest extends AppTestCase {

    /**
     * Project id that project() creates and that element() and elementId() file elements under and
     * query by.
     */
    private static final String PROJECT = "ZP2023001";
    private static final int ELEMENTS = R.id.inspect_recycler_view;
    private static final int TAGS = R.id.rv_data;
    private static final int READ = R.id.epc_recycler_view;
    /**
     * The exact text colour that the start, stop and clear controls must show when the device has
     * no NFC hardware.
     */
    private static final int DIMMED = 0x7fffffff;
    /** The element form's fields, in the order it asks for them. */
    private static final int[] FORM = {R.id.et_batch, R.id.et_name, R.id.et_num, R.id.et_spec, R.id.et_square, R.id.et_flow};

    /** Signs in as prodadmin; the project is created with contract HT-1 through the backend. */
    private static void project() {
        signIn("admin");
        Map<String, Object> p = PsUtils.simpleParam();
        p.put("prjId", PROJECT);
        p.put("contractNo", "HT-1");
        RtfUtils.getRtf().createProject(PsUtils.convertMapToBody(p)).blockingFirst();
    }

    /**
     * Adds one element with a fixed spec, square and flow; the detail and edit test later reads
     * "3000x1200" and "1号楼" back. A non-200 answer fails the test during setup instead of at a
     * later, less clear step.
     */
    private static void element(String name, String batch, String num) {
        Map<String, Object> e = PsUtils.simpleParam();
        e.put("projectId", PROJECT);
        e.put("contractNo", "HT-1");
        e.put("name", name);
        e.put("batchCode", batch);
        e.put("num", num);
        e.put("scale", "3000x1200");
        e.put("square", "1.2");
        e.put("flow", "1号楼");
        assertEquals(200, RtfUtils.getRtf().addElement(PsUtils.convertMapToBody(e)).blockingFirst().getCode());
    }

    /**
     * The response's rows object is parsed from its string form, so any shape that serialises to a
     * JSON array is accepted.
     */
    private static JSONArray rows(Object rows) {
        return JSON.parseArray(rows.toString());
    }

    /**
     * Searches only the rows of a single list response for PROJECT and returns the id of the first
     * row whose name matches. If none matches it throws AssertionError carrying the name, which is
     * why a bare call can serve as an assertion.
     */
    private static String elementId(String name) {
        Map<String, Object> q = PsUtils.pageKey();
        q.put("projectId", PROJECT);
        for (Object o : rows(RtfUtils.getRtf().elementList(q).blockingFirst().getRows())) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return ((JSONObject) o).getString("id");
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Collects the rfId of every row the server lists for the element, in the server's order.
     */
    private static List<String> boundTags(String elementId) {
        Map<String, Object> q = PsUtils.pageKey();
        q.put("elementId", elementId);
        List<String> out = new ArrayList<>();
        for (Object o : rows(RtfUtils.getRtf().rfidList(q).blockingFirst().getRows())) {
            out.add(((JSONObject) o).getString("rfId"));
        }
        return out;
    }

    /**
     * Sends all tags in one addRfids call, one JSON object per tag; with no tags the list sent is
     * empty.
     */
    private static void bind(String elementId, String... rfIds) {
        List<JSONObject> list = new ArrayList<>();
        for (String rfId : rfIds) {
            list.add(new JSONObject().fluentPut("rfId", rfId).fluentPut("elementId", elementId));
        }
        assertEquals(200, RtfUtils.getRtf().addRfids(list).blockingFirst().getCode());
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    /**
     * Fails with a NullPointerException if the current fragment has no view yet, so callers wrap
     * it in waitFor until the screen is up.
     */
    private static int count(MainActivity main, int list) {
        return ((RecyclerView) current(main).getView().findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Scrolls first and then idles the main looper so the holder at that position is bound.
     * Otherwise findViewHolderForAdapterPosition returns null and the call fails. Scrolling to the
     * last loaded row is also how the tests make a list ask for its next page.
     */
    private static View row(MainActivity main, int list, int position) {
        RecyclerView rv = current(main).getView().findViewById(list);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs the work the click posted, such as fragment transactions, before
     * the test asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity main, int id) {
        click(current(main).getView().findViewById(id));
    }

    /** My projects (the home tile's type 1), the project's row, then one of its inspections. */
    private static ActivityController<MainActivity> open(int inspection) {
        ActivityController<MainActivity> controller = openMain("1");
        MainActivity main = controller.get();
        waitFor(() -> count(main, R.id.project_recycler_view) == 1);
        click(row(main, R.id.project_recycler_view, 0));
        click(main, inspection);
        return controller;
    }

    /** The factory inspection with its element rows loaded, then the given button of row 0. */
    private static ActivityController<MainActivity> openElement(int button, int elements) {
        ActivityController<MainActivity> controller = open(R.id.factory_inspect_layout);
        MainActivity main = controller.get();
        waitFor(() -> count(main, ELEMENTS) == elements);
        click(row(main, ELEMENTS, 0).findViewById(button));
        return controller;
    }

    @Test
    public void factoryInspectionListsElementsAndAddsOneThroughTheForm() {
        project();
        // Eleven elements make one full page of ten plus one row on a second page.
        for (int i = 1; i <= 11; i++) {
            element("构件" + i, "B" + i, "2");
        }
        MainActivity main = open(R.id.factory_inspect_layout).get();
        waitFor(() -> count(main, ELEMENTS) == 10);
        View first = row(main, ELEMENTS, 0);
        // Newest first: the element added last, 构件11, heads the list.
        assertEquals("构件11", text(first, R.id.item_name_text_view));
        assertEquals("合同号：HT-1", text(first, R.id.add_time_text_view));
        assertEquals("构件批次号：B11", text(first, R.id.inspect_machine_text_view));
        // Reaching row 9 of the full first page loads page 2, bringing the count from 10 to 11.
        row(main, ELEMENTS, 9);
        waitFor(() -> count(main, ELEMENTS) == 11);

        click(main, R.id.add_btn);
        View form = current(main).getView();
        assertEquals("HT-1", text(form, R.id.tv_contract));
        // Each save with a field still empty shows the prompt for the first empty field in FORM
        // order. Each pass then fills that field, so the next click moves on: the first click
        // gives "请输入构件批次号", and after B12 is set it gives "请输入名称".
        String[] prompts = {"请输入构件批次号", "请输入名称", "请输入数量", "请输入规格", "请输入方量", "请输入流向"};
        String[] values = {"B12", "叠合板", "3", "3600x1200", "1.5", "3号楼"};
        for (int i = 0; i < FORM.length; i++) {
            click(form.findViewById(R.id.btn_add));
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        // With all six fields set, the save returns to the inspection list. The list reloads its
        // first ten rows with the new element on top, and paging then reaches all 12.
        click(form.findViewById(R.id.btn_add));
        waitFor(() -> current(main) instanceof ProduceFactoryInspectFragment && count(main, ELEMENTS) == 10);
        assertEquals("叠合板", text(row(main, ELEMENTS, 0), R.id.item_name_text_view));
        row(main, ELEMENTS, 9);
        waitFor(() -> count(main, ELEMENTS) == 12);
    }

    @Test
    public void anElementSavedAsBackIsPressedStillShows() {
        project();
        element("墙板", "B1", "4");
        MainActivity main = open(R.id.factory_inspect_layout).get();
        waitFor(() -> count(main, ELEMENTS) == 1);
        click(main, R.id.add_btn);
        View form = current(main).getView();
        String[] values = {"B2", "叠合板", "3", "3600x1200", "1.5", "3号楼"};
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        // Clearing earlier toasts means the wait below can only pass on a toast raised by this
        // save.
        ShadowToast.reset();
        // the server answers only once the user has gone back
        synchronized (server) {
            click(form.findViewById(R.id.btn_add));
            main.getOnBackPressedDispatcher().onBackPressed();
        }
        // the save's answer shows the server's message over the list
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(main) instanceof ProduceFactoryInspectFragment);
        // fails unless the server holds the saved element
        elementId("叠合板");
    }

    @Test
    public void elementListsAskAgainForAPageThatFailed() throws Exception {
        project();
        for (int i = 1; i <= 11; i++) {
            element("构件" + i, "B" + i, "2");
        }
        // Each pair is an inspection tile and the list it opens; both lists must load ten of the
        // eleven elements first.
        int[][] inspections = {{R.id.factory_inspect_layout, ELEMENTS}, {R.id.construction_inspect_layout, R.id.project_recycler_view}};
        for (int[] inspection : inspections) {
            MainActivity main = open(inspection[0]).get();
            waitFor(() -> count(main, inspection[1]) == 10);
            assertFailedPageAskedAgain(() -> current(main).getView().findViewById(inspection[1]), "elements");
        }
    }

    @Test
    public void elementDetailListsTagsUnbindsEditsAndDeletes() {
        project();
        element("叠合板", "B1", "2");
        String id = elementId("叠合板");
        String[] tags = new String[12];
        for (int i = 0; i < tags.length; i++) {
            // Formats AA01 to AA12 (i = 0 gives "AA01"), twelve tags, so the detail's first page
            // holds ten.
            tags[i] = String.format("AA%02d", i + 1);
        }
        bind(id, tags);
        MainActivity main = openElement(R.id.viewBtn, 1).get();
        View detail = current(main).getView();
        assertEquals("构件名称：叠合板", text(detail, R.id.item_name));
        assertEquals("批次号：B1", text(detail, R.id.item_num));
        assertEquals("规格：3000x1200", text(detail, R.id.item_spec));
        assertTrue(text(detail, R.id.add_time).startsWith("添加时间：20"));
        waitFor(() -> count(main, TAGS) == 10);
        View tag = row(main, TAGS, 0);
        assertEquals("1", text(tag, R.id.tv_no));
        assertEquals("AA01", text(tag, R.id.tv_rfid));
        assertTrue(text(tag, R.id.tv_time).startsWith("20"));
        // Unbinding the first tag leaves eleven. The first page stays full at ten, now starting
        // with AA02.
        click(tag.findViewById(R.id.tv_delete));
        waitFor(() -> count(main, TAGS) == 10 && "AA02".equals(text(row(main, TAGS, 0), R.id.tv_rfid)));

        // The edit form opens filled with the element's current values; only the name and spec are
        // changed here.
        click(main, R.id.edit_btn);
        View form = current(main).getView();
        assertEquals("叠合板", text(form, R.id.et_name));
        assertEquals("B1", text(form, R.id.et_batch));
        assertEquals("2", text(form, R.id.et_num));
        assertEquals("1号楼", text(form, R.id.et_flow));
        ((EditText) form.findViewById(R.id.et_name)).setText("叠合板A");
        ((EditText) form.findViewById(R.id.et_spec)).setText("3600x1200");
        click(form.findViewById(R.id.btn_add));
        // After the save the detail screen reloads, showing the new name and spec and a fresh
        // first page of ten tags. Scrolling to row 9 then brings in the eleventh.
        waitFor(() -> current(main) instanceof ProduceItemDetailFragment && count(main, TAGS) == 10);
        assertEquals("构件名称：叠合板A", text(current(main).getView(), R.id.item_name));
        assertEquals("规格：3600x1200", text(current(main).getView(), R.id.item_spec));
        row(main, TAGS, 9);
        waitFor(() -> count(main, TAGS) == 11);

        click(main, R.id.delete_btn);
        waitFor(() -> current(main) instanceof ProduceFactoryInspectFragment);
        // The query carries no projectId, so zero rows shows the element was removed on the
        // server, not just from the screen.
        assertEquals(0, rows(RtfUtils.getRtf().elementList(PsUtils.pageKey()).blockingFirst().getRows()).size());
    }

    @Test
    public void bindTagsReadsByNfcAndAddsTheCheckedOnes() {
        project();
        element("叠合板", "B1", "2");
        ActivityController<MainActivity> controller = openElement(R.id.btn_add, 1);
        MainActivity main = controller.get();
        // Row 0's btn_add opens the tag-reading screen for that element.
        assertTrue(current(main) instanceof RfidReadFragment);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(main));
        click(main, R.id.start_btn);
        assertEquals("开始读取", ShadowToast.getTextOfLatestToast());
        // Start enables NFC dispatch for this activity; the disabled activity stays null until
        // stop is pressed.
        assertSame(main, nfc.getEnabledActivity());
        scan(controller, 0x04, 0xA2);
        // A second read of 04A2 adds no row, so three scans give two rows.
        scan(controller, 0x04, 0xA2);
        scan(controller, 0x04, 0xB3);
        assertEquals(2, count(main, READ));
        // The tag bytes 0x04, 0xA2 show as the hex text "04A2".
        assertEquals("04A2", text(row(main, READ, 0), R.id.scan_info_text_view));
        assertEquals("2", text(row(main, READ, 1), R.id.num_text_view));
        assertNull(nfc.getDisabledActivity());
        click(main, R.id.stop_btn);
        assertSame(main, nfc.getDisabledActivity());

        click(main, R.id.add_btn);
        // Adding with nothing ticked is refused with a toast and no request; all_check_box then
        // ticks every row.
        assertEquals("请先勾选标签", ShadowToast.getTextOfLatestToast());
        click(main, R.id.all_check_box);
        assertTrue(((CheckBox) row(main, READ, 1).findViewById(R.id.check_box)).isChecked());
        click(main, R.id.add_btn);
        // Binding returns to the inspection list; the element's detail then lists both read tags,
        // 04B3 second.
        waitFor(() -> current(main) instanceof ProduceFactoryInspectFragment && count(main, ELEMENTS) == 1);
        click(row(main, ELEMENTS, 0).findViewById(R.id.viewBtn));
        waitFor(() -> count(main, TAGS) == 2);
        assertEquals("04B3", text(row(main, TAGS, 1), R.id.tv_rfid));
    }

    /** The phone's reader hands MainActivity a tag with this id. */
    private static void scan(ActivityController<MainActivity> controller, int... id) {
        byte[] bytes = new byte[id.length];
        for (int i = 0; i < id.length; i++) {
            bytes[i] = (byte) id[i];
        }
        scanTag(controller, bytes);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindRefusesAnEmptyListAndTagsBoundElsewhereAndSendsTickedRows() {
        project();
        // 楼梯 is added first and bound to EE01. The later 叠合板 is therefore row 0, the element
        // openElement opens.
        element("楼梯", "B2", "1");
        bind(elementId("楼梯"), "EE01");
        element("叠合板", "B1", "2");
        ActivityController<MainActivity> controller = openElement(R.id.btn_add, 2);
        MainActivity main = controller.get();
        click(main, R.id.add_btn);
        // With no tags read at all, the refusal is a different toast from the one for nothing
        // ticked.
        assertEquals("列表中没有标签", ShadowToast.getTextOfLatestToast());

        click(main, R.id.start_btn);
        scan(controller, 0xEE, 0x01);
        scan(controller, 0x01, 0x02);
        click(main, R.id.all_check_box);
        click(main, R.id.add_btn);
        // Sending both ticked rows, the server refuses because EE01 is bound elsewhere. The toast
        // names the tag and the screen stays.
        waitFor(() -> "RFID EE01 已绑定构件".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(main) instanceof RfidReadFragment);

        // Row 0 is EE01, read first; unticking it leaves only 0102 to send, and only 0102 ends up
        // bound.
        click(row(main, READ, 0).findViewById(R.id.check_box));
        click(main, R.id.add_btn);
        waitFor(() -> current(main) instanceof ProduceFactoryInspectFragment);
        assertEquals(List.of("0102"), boundTags(elementId("叠合板")));
    }

    @Test
    public void withoutNfcTheReadControlsAreDimmedAndStartDoesNothing() {
        project();
        element("叠合板", "B1", "2");
        // Set before the screen opens, so the fragment finds no NFC hardware when it builds its
        // controls.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        MainActivity main = openElement(R.id.btn_add, 1).get();
        View screen = current(main).getView();
        for (int id : new int[] {R.id.start_btn, R.id.stop_btn, R.id.clear_btn}) {
            assertEquals(DIMMED, ((TextView) screen.findViewById(id)).getCurrentTextColor());
        }
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.start_btn);
        // An unchanged toast count shows that start did nothing visible, and stop stays dimmed.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(DIMMED, ((TextView) screen.findViewById(R.id.stop_btn)).getCurrentTextColor());
    }

    @Test
    public void constructionAndSupervisionListsMarkTheirOwnInspection() {
        project();
        // Each element is bound to one tag and then audited by one side only: 墙板 by unitType 1, 楼梯
        // by unitType 2.
        element("墙板", "B1", "4");
        element("楼梯", "B2", "2");
        bind(elementId("墙板"), "W1");
        bind(elementId("楼梯"), "S1");
        audit(elementId("墙板"), "1", "W1");
        audit(elementId("楼梯"), "2", "S1");

        MainActivity main = open(R.id.construction_inspect_layout).get();
        waitFor(() -> count(main, R.id.project_recycler_view) == 2);
        // Newest first: 楼梯 is row 0, showing its name and its num "2".
        View stair = row(main, R.id.project_recycler_view, 0);
        assertEquals("楼梯", text(stair, R.id.item_name));
        assertEquals("2", text(stair, R.id.item_num));
        // The construction list marks only 墙板, the element audited with unitType 1, as done; the
        // supervision list below marks only 楼梯.
        assertDone(stair, false);
        assertDone(row(main, R.id.project_recycler_view, 1), true);

        // Back returns to the project screen, where the supervision tile is clicked.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.supervision_inspect_layout);
        waitFor(() -> count(main, R.id.project_recycler_view) == 2);
        assertDone(row(main, R.id.project_recycler_view, 0), true);
        assertDone(row(main, R.id.project_recycler_view, 1), false);
    }

    /** unitType 1 is the construction side's entry inspection, 2 the supervisor's. */
    private static void audit(String elementId, String unitType, String rfId) {
        // Audits a single tag, sent as a one-item zpsRfidElements list.
        Map<String, Object> b = PsUtils.simpleParam();
        b.put("unitType", unitType);
        b.put("elementId", elementId);
        b.put("zpsRfidElements", List.of(new JSONObject().fluentPut("rfId", rfId)));
        assertEquals(200, RtfUtils.getRtf().auditOK(PsUtils.convertMapToBody(b)).blockingFirst().getCode());
    }

    /**
     * A done row hides the inspect_status view and shows status_img; a row not done shows the
     * reverse.
     */
    private static void assertDone(View row, boolean done) {
        assertEquals(done ? View.GONE : View.VISIBLE, row.findViewById(R.id.inspect_status).getVisibility());
        assertEquals(done ? View.VISIBLE : View.GONE, row.findViewById(R.id.status_img).getVisibility());
    }
}
