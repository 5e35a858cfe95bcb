/*
 * Robolectric tests for the concealed-work report screens, using the screen helpers of
 * ScreenTestCase (main, click, type, pick, laidOut, item, settle). Reports and pictures are seeded
 * through the app's API client. MainActivity is then opened as type 7, under admin2, to add
 * reports, or as type 5, under admin1, to view, edit, delete and page them. The picture list is
 * the adapter's data: ImageVo items followed by a null add slot. Tapping the slot either asks for
 * permissions or starts a GET_CONTENT picker, and the test feeds the picked link back as the
 * activity result.
 */
package com.alvevio.prefabricated.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.utils.PsUtils;
import com.alvevio.prefabricated.view.addImg.ImageVo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Concealed-work reports (MainActivity types 5 and 7): list, form with pictures, info. */
public class HideReportTest extends ScreenTestCase {

    /**
     * Granted before pictures are picked; the refusal test checks that the app's request covers
     * all three.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Gives each test fresh files, which are removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A small PNG file of this size. */
    private File png(int size) throws Exception {
        // Naming by size keeps png(2) and png(3) apart. Calling twice with one size fails, because
        // newFile refuses a name that already exists.
        File file = tmp.newFile("p" + size + ".png");
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Uploads as the signed-in account through the app's API client; returns the file id. */
    private static String upload(File file) {
        // Sent as the multipart part "file"; the response's data is parsed as JSON to read fileId.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
        Object data = RtfUtils.getRtf().upload(MultipartBody.Part.createFormData("file", file.getName(), body))
                .blockingFirst().getData();
        return JSON.parseObject(data.toString()).getString("fileId");
    }

    private static void seed(String type, String buildingNo, String content, String... fileIds) {
        Map<String, Object> map = PsUtils.simpleParam();
        map.put("type", type);
        map.put("buildingNo", buildingNo);
        map.put("content", content);
        // With no ids the report is created with an empty picture list.
        map.put("fileIdList", Arrays.asList(fileIds));
        assertEquals(200, RtfUtils.getRtf().createHideProject(PsUtils.convertMapToBody(map)).blockingFirst().getCode());
    }

    private RecyclerView waitRows(int n) {
        // Also requires the report list fragment and its view, so a count read from a screen being
        // left cannot pass the wait.
        waitFor(() -> current() instanceof ConstHideReportFragment && current().getView() != null
                && laidOut(R.id.inspect_recycler_view).getAdapter().getItemCount() == n);
        return laidOut(R.id.inspect_recycler_view);
    }

    private String rowText(int position, int id) {
        return ((TextView) item(R.id.inspect_recycler_view, position, id)).getText().toString();
    }

    /** The picture list's items: image paths, the add slot as null. */
    private java.util.List<?> pictures() {
        return ((BaseQuickAdapter<?, ?>) laidOut(R.id.rv_img).getAdapter()).getData();
    }

    private String path(int position) {
        // Only for picture positions: the add slot is null, and calling getPath on it throws.
        return ((ImageVo) pictures().get(position)).getPath();
    }

    /** Taps the add slot (the last picture) and returns the picker the app started, or null. */
    private Intent tapAddSlot() {
        // The add slot is always the last item, hence size minus one.
        laidOut(R.id.rv_img).findViewHolderForAdapterPosition(pictures().size() - 1).itemView.performClick();
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so each tap's started activity is
        // read only once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Picks this link in the image picker and waits for the upload to show it. */
    private void addPicture(Uri uri) {
        // Counted before the tap so the wait ends only when the upload adds exactly one picture.
        int before = pictures().size();
        Intent picker = tapAddSlot();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> pictures().size() == before + 1);
    }

    @Test
    public void addReportWithPicturesShowsInList() throws Exception {
        File first = png(2);
        // the second is handed back as a phone's picker does, a content:// link
        File second = new File(Environment.getExternalStorageDirectory(), "p3.png");
        Files.copy(png(3).toPath(), second.toPath());
        Uri secondUri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.alvevio.prefabricated.fileprovider", second);
        signIn("admin2");
        main = openMain("7").get();
        waitRows(0);
        click(R.id.add_btn);
        assertTrue(current() instanceof ConstHideWriteFragment);
        click(R.id.date_edit_text);
        // The type picker is a dialog; its window is searched for the option labels.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(menu, "套筒灌浆"));
        assertNotNull(findText(menu, "管线分离"));
        pick("干式工法");
        type(R.id.et_no, "8号楼");
        type(R.id.content_edit_text, "灌浆饱满");
        shadowOf(main.getApplication()).grantPermissions(PERMS);
        addPicture(Uri.fromFile(first));
        // Once uploaded, the first picture holds the picked link as its path, with the null add
        // slot after it.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(first).toString(), path(0));
        assertNull(pictures().get(1));
        // Only real pictures show a delete icon; the add slot's is gone.
        assertEquals(View.VISIBLE, item(R.id.rv_img, 0, R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, item(R.id.rv_img, 1, R.id.iv_delete).getVisibility());
        addPicture(secondUri);
        // Both thumbnails must be drawn before deleting, so the delete hits a fully bound row.
        waitFor(() -> ((ImageView) item(R.id.rv_img, 0, R.id.item_image)).getDrawable() != null
                && ((ImageView) item(R.id.rv_img, 1, R.id.item_image)).getDrawable() != null);
        // the newest comes first; delete the first picked one
        item(R.id.rv_img, 1, R.id.iv_delete).performClick();
        // After the second pick the list was [second, first, slot]; removing the first leaves two
        // items, the second on top.
        assertEquals(2, pictures().size());
        assertEquals(secondUri.toString(), path(0));

        click(R.id.save_btn);
        waitRows(1);
        assertTrue(rowText(0, R.id.add_time_text_view).startsWith("添加时间：20"));
        assertEquals("干式工法", rowText(0, R.id.item_name_text_view));
        assertEquals("楼号：8号楼", rowText(0, R.id.inspect_machine_text_view));
        JSONObject saved = JSON.parseArray(RtfUtils.getRtf().concealList(PsUtils.pageKey()).blockingFirst()
                .getRows().toString()).getJSONObject(0);
        assertEquals(1, saved.getJSONArray("fileInfoList").size());
        try (InputStream in = new URL(saved.getJSONArray("fileInfoList").getJSONObject(0).getString("fileUrlPath")).openStream()) {
            assertArrayEquals(Files.readAllBytes(second.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void formChecksTypeBuildingContentInOrder() {
        signIn("admin2");
        main = openMain("7").get();
        waitRows(0);
        click(R.id.add_btn);
        // Save checks type, then building, then content, and stops at the first one missing with
        // its own prompt.
        click(R.id.save_btn);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        click(R.id.date_edit_text);
        pick("管线分离");
        assertEquals("管线分离", text(R.id.date_edit_text));
        click(R.id.save_btn);
        assertEquals("请输入楼号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_no, "1号楼");
        click(R.id.save_btn);
        assertEquals("请输入提报内容", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ConstHideWriteFragment);
    }

    @Test
    public void refusedPermissionOrEmptyPickAddsNoPicture() {
        signIn("admin2");
        main = openMain("7").get();
        waitRows(0);
        click(R.id.add_btn);
        // Without permissions the slot asks for them instead of opening a picker; Robolectric
        // records the request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapAddSlot().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(PERMS)));
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is refused, so the app answers with a toast and starts no picker.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        waitFor(() -> true);
        assertEquals("您需要开启拍照、存储权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(PERMS);
        // An OK result with no data link adds nothing, leaving only the add slot.
        shadowOf(main).receiveResult(tapAddSlot(), Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(1, pictures().size());
    }

    @Test
    public void infoShowsServerPicturesEditsAndDeletes() throws Exception {
        signIn("admin1");
        String a = upload(png(2));
        String b = upload(png(3));
        // Pictures a then b go to the first report; the second report, seeded later, has none and
        // heads the list, so row 1 is the first one.
        seed("ttgj", "2号楼", "钢筋隐蔽", a, b);
        seed("gsgf", "9号楼", "另一份");
        main = openMain("5").get();
        waitRows(2);
        item(R.id.inspect_recycler_view, 1, R.id.viewBtn).performClick();
        waitFor(() -> current() instanceof ConstHideInfoFragment);
        assertEquals("工程类型：套筒灌浆", text(R.id.reporter_text_view));
        assertEquals("楼号：2号楼", text(R.id.tv_no));
        assertEquals("钢筋隐蔽", text(R.id.tv_content));
        assertEquals(2, pictures().size());
        // Each picture's path is the server base plus "zps/file/" and its id, listed in reverse of
        // the order sent: b, then a.
        assertTrue(pictures().toString(), path(0).equals(server.baseUrl() + "zps/file/" + b)
                && path(1).equals(server.baseUrl() + "zps/file/" + a));
        waitFor(() -> ((ImageView) item(R.id.rv_img, 0, R.id.item_image)).getDrawable() != null
                && ((ImageView) item(R.id.rv_img, 1, R.id.item_image)).getDrawable() != null);

        click(R.id.edit_btn);
        waitFor(() -> current() instanceof ConstHideWriteFragment);
        assertEquals("套筒灌浆", text(R.id.date_edit_text));
        assertEquals("2号楼", text(R.id.et_no));
        // Editing shows the two pictures plus the add slot.
        assertEquals(3, pictures().size());
        click(R.id.date_edit_text);
        pick("管线分离");
        type(R.id.content_edit_text, "钢筋隐蔽已验");
        // Removes b, at index 0; after the save the info screen lists only a.
        item(R.id.rv_img, 0, R.id.iv_delete).performClick();
        click(R.id.save_btn);
        waitFor(() -> current() instanceof ConstHideInfoFragment && current().getView() != null
                && pictures().size() == 1);
        assertEquals("工程类型：管线分离", text(R.id.reporter_text_view));
        assertEquals("钢筋隐蔽已验", text(R.id.tv_content));
        assertEquals(server.baseUrl() + "zps/file/" + a, path(0));

        // Deleting returns to the list, where only the report without pictures remains.
        click(R.id.delete_btn);
        waitRows(1);
        assertEquals("楼号：9号楼", rowText(0, R.id.inspect_machine_text_view));
    }

    @Test
    public void listPagesByTenAndRestartsWhenShownAgain() {
        signIn("admin1");
        // Ten reports fill exactly one page.
        for (int i = 1; i <= 10; i++) {
            seed("ttgj", i + "号楼", "隐蔽" + i);
        }
        main = openMain("5").get();
        waitRows(10);
        // a full first page asks for page 2, which is empty: paging ends there
        laidOut(R.id.inspect_recycler_view).scrollToPosition(9);
        settle();
        assertEquals(10, laidOut(R.id.inspect_recycler_view).getAdapter().getItemCount());
        // Added after page 1 loaded, so it shows only when the list reloads.
        seed("ttgj", "11号楼", "隐蔽11");
        laidOut(R.id.inspect_recycler_view).scrollToPosition(0);
        item(R.id.inspect_recycler_view, 0, R.id.viewBtn).performClick();
        waitFor(() -> current() instanceof ConstHideInfoFragment);
        // Coming back reloads page 1, newest first, so 11号楼 is now on top.
        main.getOnBackPressedDispatcher().onBackPressed();
        waitRows(10);
        assertEquals("楼号：11号楼", rowText(0, R.id.inspect_machine_text_view));
        // shown again the list starts at page 1, so the next one asked is page 2
        laidOut(R.id.inspect_recycler_view).scrollToPosition(9);
        waitRows(11);
        // page 2 held fewer than ten: no more pages are asked
        laidOut(R.id.inspect_recycler_view).scrollToPosition(10);
        settle();
        assertEquals(11, laidOut(R.id.inspect_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailsIsAskedAgain() throws Exception {
        signIn("admin1");
        // Eleven reports make a second page exist, which can then be made to fail.
        for (int i = 1; i <= 11; i++) {
            seed("ttgj", i + "号楼", "隐蔽" + i);
        }
        main = openMain("5").get();
        waitRows(10);
        assertFailedPageAskedAgain(() -> laidOut(R.id.inspect_recycler_view), "conceals");
    }
}
