/*
 * Robolectric tests of the production screens. MainActivity type 1 lists the account's projects
 * and type 2 the projects still to create, with the create dialog, its contract file upload and
 * the inspection info screens behind rows. Projects and elements are seeded through the app's
 * Retrofit client. Backend state is read or changed by reflection on the server object's created
 * and fileNames fields. A pull to refresh is simulated through the SwipeRefreshLayout's private
 * listener, and permission answers are fed to onRequestPermissionsResult by hand.
 */
package com.alvevio.prefabricated.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.utils.PsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Production: my projects, creating a project, the project's inspection info. */
public class ProjectsTest extends AppTestCase {

    /**
     * answerStorage grants or refuses both permissions together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Seed project n (1..12) is created through the backend, as from another phone. */
    private static int create(int n, String contractNo) {
        // Creates project id(n) with the given contract number. It returns the backend's code, so
        // callers assert 200 or check for a refusal.
        Map<String, Object> p = PsUtils.simpleParam();
        p.put("prjId", id(n));
        p.put("contractNo", contractNo);
        return RtfUtils.getRtf().createProject(PsUtils.convertMapToBody(p)).blockingFirst().getCode();
    }

    private static String id(int n) {
        // Pads to three digits, so n = 3 gives ZP2023003.
        return String.format("ZP2023%03d", n);
    }

    private static Fragment current(MainActivity main) {
        // Gives null when no fragment is in the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private static RecyclerView list(MainActivity main) {
        return current(main).getView().findViewById(R.id.project_recycler_view);
    }

    private static int count(MainActivity main) {
        return list(main).getAdapter().getItemCount();
    }

    /** Scrolls the row into view (binding it, as a user scrolling does) and returns it. */
    private static View row(MainActivity main, int position) {
        // Idling after the scroll lets the layout pass bind the row. A position that was not laid
        // out gives a null holder, and this throws.
        RecyclerView rv = list(main);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets pending answers arrive, for checks that nothing more happens. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep, about half a second in all. Each is followed by an idle, so
        // answers posted from other threads get run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void myProjectsShowRowsPageRefreshAndOpenInfo() throws Exception {
        signIn("admin");
        for (int n = 1; n <= 11; n++) {
            assertEquals(200, create(n, "HT-" + n));
        }
        // Project 10 is second in the list and is marked finished by editing the server's records
        // directly.
        finished(id(10));
        MainActivity main = openMain("1").get();
        // Page 1 holds ten rows, numbered from 1, with the newest project, 11, first.
        waitFor(() -> count(main) == 10);
        View first = row(main, 0);
        assertEquals("1", text(first, R.id.serial_number_text_view));
        assertEquals(id(11), text(first, R.id.num_text_view));
        assertEquals("经开区城市更新有限公司", text(first, R.id.unit_name_text_view));
        assertEquals("进行中", text(first, R.id.status_text_view));
        assertEquals("已结束", text(row(main, 1), R.id.status_text_view));

        // Row 9 fetches page 2 with the one remaining project. Row 10 ends paging, so after
        // settling the count stays 11.
        row(main, 9);
        waitFor(() -> count(main) == 11);
        row(main, 10);
        settle();
        assertEquals(11, count(main));

        // A twelfth project appears only after a refresh, which reloads page 1: ten rows with
        // project 12 first, and the spinner cleared.
        assertEquals(200, create(12, "HT-12"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.refresh_swipe_layout);
        swipe.setRefreshing(true);
        onPull(swipe).onRefresh();
        waitFor(() -> id(12).equals(text(row(main, 0), R.id.num_text_view)));
        assertEquals(10, count(main));
        assertFalse(swipe.isRefreshing());

        // Row 1 is project 11, so its info screen shows that id.
        row(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof ProduceInspectInfoFragment);
        assertEquals(id(11), text(current(main).getView(), R.id.project_num_text_view));

        // back on the list, paging goes on from page 2
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The list reloads page 1 on return. Row 9 then fetches page 2, which holds two of the
        // twelve projects, giving 12.
        waitFor(() -> count(main) == 10);
        row(main, 9);
        waitFor(() -> count(main) == 12);
    }

    @Test
    public void aFailedRefreshStopsAndMyProjectsAskAgainForAPageThatFailed() throws Exception {
        signIn("admin");
        // Type 2 lists ten uncreated projects before any is created.
        MainActivity create = openMain("2").get();
        waitFor(() -> count(create) == 10);
        assertFailedRefreshStops(create, "noCreated");
        for (int n = 1; n <= 11; n++) {
            assertEquals(200, create(n, "HT-" + n));
        }
        MainActivity mine = openMain("1").get();
        waitFor(() -> count(mine) == 10);
        assertFailedPageAskedAgain(() -> list(mine), "created");
        assertFailedRefreshStops(mine, "created");
    }

    /** The listener that a pull on the list calls. */
    private static SwipeRefreshLayout.OnRefreshListener onPull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so the private mListener is read. If
        // the field were renamed, getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    private void assertFailedRefreshStops(MainActivity main, String field) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.refresh_swipe_layout);
        SwipeRefreshLayout.OnRefreshListener refresh = onPull(swipe);
        // setRefreshing(true) first does what a real pull does, so the wait shows that the failed
        // answer turns the spinner off.
        whileFailing(field, false, () -> {
            swipe.setRefreshing(true);
            refresh.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        });
    }

    /** Marks a created project finished (status 3) in the backend's records. */
    @SuppressWarnings("unchecked")
    private void finished(String projectId) throws Exception {
        // Edits the matching map of the server's private created list in place, so later project
        // lists show the change. An id with no match changes nothing.
        Field f = server.getClass().getDeclaredField("created");
        f.setAccessible(true);
        for (Map<String, Object> p : (List<Map<String, Object>>) f.get(server)) {
            if (projectId.equals(p.get("id"))) {
                p.put("status", 3);
            }
        }
    }

    @Test
    public void createProjectWithContractFileMovesItToMyProjects() throws Exception {
        signIn("admin");
        MainActivity main = openMain("2").get();
        waitFor(() -> count(main) == 10);
        // Twelve projects are uncreated, so row 9 fetches page 2 with the remaining two.
        row(main, 9);
        waitFor(() -> count(main) == 12);
        assertEquals("1", text(row(main, 0), R.id.serial_number_text_view));

        row(main, 0).findViewById(R.id.create_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK without a contract number toasts and keeps the dialog open.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入合同号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_add).performClick();
        // The first add-file tap asks for storage, and granting it lets the picker start.
        answerStorage(main, true);
        // a picked link whose file cannot be read uploads nothing
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, "com.alvevio.prefabricated.fileprovider",
                        new File(Environment.getExternalStorageDirectory(), "none.pdf"))));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Permission is held now, so the second tap starts a GET_CONTENT picker at once.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real temp file, returned as a file uri, is uploaded, and its name is shown in the
        // dialog.
        File file = File.createTempFile("contract", ".pdf");
        Files.write(file.toPath(), "合同".getBytes("UTF-8"));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> file.getName().equals(text(dialog.getWindow().getDecorView(), R.id.tv_add)));

        ((EditText) dialog.findViewById(R.id.tv_no)).setText("HT-2024-01");
        // OK closes the dialog. On success project 1 leaves this list, and page 1 reloads with ten
        // rows and project 2 first.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast())
                && id(2).equals(text(row(main, 0), R.id.num_text_view)));
        assertEquals(10, count(main));

        // the next dialog starts with no file, and its project gets none
        row(main, 0).findViewById(R.id.create_btn).performClick();
        // Project 2 is created with no file picked in this dialog, which leaves project 3 first.
        Dialog next = ShadowDialog.getLatestDialog();
        ((EditText) next.findViewById(R.id.tv_no)).setText("HT-2024-02");
        next.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> id(3).equals(text(row(main, 0), R.id.num_text_view)));

        MainActivity mine = openMain("1").get();
        // My projects then lists the two created, with project 2 first.
        waitFor(() -> count(mine) == 2);
        assertEquals(id(2), text(row(mine, 0), R.id.num_text_view));
        // The backend's own list is read through the client. Its newest entry, project 2, has no
        // contractFile, and project 1's file id maps to the temp file's name.
        JSONArray created = JSON.parseArray(RtfUtils.getRtf().mineProject(PsUtils.pageKey()).blockingFirst().getRows().toString());
        assertNull(created.getJSONObject(0).getString("contractFile"));
        assertEquals(id(1), created.getJSONObject(1).getString("id"));
        assertEquals(file.getName(), uploadedName(created.getJSONObject(1).getString("contractFile")));
    }

    /** The name under which the backend holds an uploaded file. */
    @SuppressWarnings("unchecked")
    private String uploadedName(String fileId) throws Exception {
        Field f = server.getClass().getDeclaredField("fileNames");
        f.setAccessible(true);
        // Gives null for a file id the server does not hold.
        return ((Map<String, String>) f.get(server)).get(fileId);
    }

    /** Answers the storage permission request the add-file control made. */
    private static void answerStorage(MainActivity main, boolean granted) {
        // Idling first lets the tap's permission request be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        // The same answer is given for both permissions. On grant, the application shadow also
        // holds them, so later permission checks pass.
        int answer = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (granted) {
            shadowOf(main.getApplication()).grantPermissions(STORAGE);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer, answer});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createListRowOpensInfoAndRefusalsKeepTheList() {
        signIn("admin");
        MainActivity main = openMain("2").get();
        waitFor(() -> count(main) == 10);

        row(main, 0).findViewById(R.id.create_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_add).performClick();
        answerStorage(main, false);
        // A refusal only toasts. The one started activity is the permission request itself, and no
        // picker follows.
        assertEquals("您需要开启拍照、存储权限！", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the project was created elsewhere meanwhile: the server refuses, the list stays
        assertEquals(200, create(1, "HT-X"));
        ((EditText) dialog.findViewById(R.id.tv_no)).setText("HT-1");
        // Row 0 is project 1, now created elsewhere. The server refuses with a toast and the list
        // is not reloaded, so project 1 still heads it.
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "项目不存在或已创建".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id(1), text(row(main, 0), R.id.num_text_view));

        // Row 2 opens the info screen for project 3.
        row(main, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View info = current(main).getView();
        assertEquals(id(3), text(info, R.id.project_num_text_view));
        assertEquals("滨湖安居房地产开发有限公司", text(info, R.id.unit_name_text_view));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the list, page 1 reloads. Project 1 is gone, so eleven remain and row 9 fetches
        // a page 2 with one row.
        waitFor(() -> count(main) == 10);
        row(main, 9);
        waitFor(() -> count(main) == 11);
    }

    @Test
    public void inspectionInfoOpensFactoryConstructionAndSupervision() {
        signIn("admin");
        // Project 3, with one element, is this account's only project.
        assertEquals(200, create(3, "HT-3"));
        Map<String, Object> element = PsUtils.simpleParam();
        element.put("projectId", id(3));
        element.put("name", "叠合板");
        RtfUtils.getRtf().addElement(PsUtils.convertMapToBody(element)).blockingFirst();
        MainActivity main = openMain("1").get();
        waitFor(() -> count(main) == 1);
        row(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("滨湖安居房地产开发有限公司", text(current(main).getView(), R.id.unit_name_text_view));

        // The factory inspection lists that element, and its add button opens a form showing the
        // contract number. Two backs return to the info screen.
        open(main, R.id.factory_inspect_layout);
        assertTrue(current(main) instanceof ProduceFactoryInspectFragment);
        RecyclerView elements = current(main).getView().findViewById(R.id.inspect_recycler_view);
        waitFor(() -> elements.getAdapter().getItemCount() == 1);
        open(main, R.id.add_btn);
        assertEquals("HT-3", text(current(main).getView(), R.id.tv_contract));
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        open(main, R.id.construction_inspect_layout);
        assertTrue(current(main) instanceof ProduceConstructInspectFragment);
        // Construction opens ProduceConstructInspectFragment with type 0. Supervision opens a
        // screen with type 1 and the project id as data. Each lists one row.
        assertEquals(0, current(main).requireArguments().getInt("type"));
        waitFor(() -> count(main) == 1);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        open(main, R.id.supervision_inspect_layout);
        assertEquals(1, current(main).requireArguments().getInt("type"));
        assertEquals(id(3), current(main).requireArguments().getString("data"));
        waitFor(() -> count(main) == 1);
    }

    private static void open(MainActivity main, int id) {
        // Only taps and idles; network answers are waited for by the caller.
        current(main).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
