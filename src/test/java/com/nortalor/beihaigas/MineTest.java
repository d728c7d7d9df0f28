/*
 * These Robolectric tests drive the app from a logged-in start, through the mine tab and each
 * screen it opens. They assert on visible texts, on the toasts and dialogs the host records, and
 * on the state and uploads held by the host's server. Each test builds a fresh AppHost and stops
 * its server afterwards. openMine must run first, since it sets home and selects tab 2. Camera and
 * gallery requests are read from host.outside. The test writes a file at the requested output path
 * and then answers with host.answerOutside, as the outside app would.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.activity.AboutUsActivity;
import com.nortalor.beihaigas.activity.AllRedEnvelopeActivity;
import com.nortalor.beihaigas.activity.ChooseRedEnvelopeActivity;
import com.nortalor.beihaigas.activity.FeedBackActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.ImagePreviewActivity;
import com.nortalor.beihaigas.activity.JuShiHuiActivity;
import com.nortalor.beihaigas.activity.NewFeedBackActivity;
import com.nortalor.beihaigas.activity.ScanInstallActivity;
import com.nortalor.beihaigas.activity.SetActivity;
import com.nortalor.beihaigas.activity.ShareActivity;
import com.nortalor.beihaigas.activity.SuggestionDetailActivity;
import com.nortalor.beihaigas.activity.SuggestionListActivity;
import com.nortalor.beihaigas.activity.UserInformationActivity;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The mine page and what it opens, from the app's start: profile and photo, settings, about, help,
 * red envelopes, sharing, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Rebuilt in setUp for every test, so server state edited by one test does not carry into the
     * next.
     */
    private AppHost host;
    /**
     * Null until openMine runs, so every test calls openMine before touching the mine page.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Stops the host's server after each test, passing or failing, so the next test's new
        // AppHost starts its own.
        host.server.stop();
    }

    /**
     * Logs in through the host, switches the home tab host to index 2, the mine page here, and
     * then idles 1000 ms. Without that wait, the profile texts read right after may not have
     * arrived yet.
     */
    private void openMine(String phone, String password) {
        home = host.startLoggedIn(phone, password);
        ((FragmentTabHost) home.findViewById(R.id.tabHost)).setCurrentTab(2);
        host.idle(1000);
    }

    @Test
    public void minePageShowsTheProfileAndOpensEachEntry() {
        openMine("13800000001", "123456");
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        // The profile of 13800000001 in the server state supplies the name, sex and signature
        // shown here.
        assertTrue(texts.containsAll(Arrays.asList("张三", "男", "热爱生活")));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], so
        // an added entry needs its class at the same index.
        int[] entries = {R.id.userInfoLayout, R.id.moreLayout, R.id.redPacketLayout, R.id.feedbackLayout,
                R.id.aboutUsLayout, R.id.helpLayout, R.id.qr_code_install};
        Class<?>[] screens = {UserInformationActivity.class, SetActivity.class, AllRedEnvelopeActivity.class,
                SuggestionListActivity.class, AboutUsActivity.class, WebViewActivity.class, ScanInstallActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Records how many activities were started before the click, so the assertion reads
            // the first one this click started. For example, with 3 started before, index 3 is the
            // new screen.
            int before = host.started.size();
            home.findViewById(entries[i]).performClick();
            host.idle(500);
            assertEquals(screens[i], host.started.get(before));
            // Finishes every screen stacked above home, so the next entry is clicked on the mine
            // page and not on a leftover screen.
            while (host.top() != home) {
                host.top().finish();
                host.idle(300);
            }
        }
    }

    @Test
    public void editingTheProfileWithANewPhotoShowsOnTheMinePage() throws Exception {
        openMine("13800000001", "123456");
        // Name, sex and signature are edited on the profile screen before the photo is changed and
        // everything is saved together.
        host.click(R.id.userInfoLayout);
        host.waitFor(UserInformationActivity.class, 3000);
        host.type(R.id.nameEdit, "张小三");
        host.click(R.id.femaleLayout);
        host.type(R.id.signatureEdit, "安全用气");

        // The header opens a chooser window on top; its take-photo button sends a camera request
        // out of the app.
        host.click(R.id.headerLayout);
        host.topWindow().findViewById(R.id.btnTakePhoto).performClick();
        host.idle(300);
        // The newest outside intent is the camera request just sent.
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the file it expects in EXTRA_OUTPUT. The test writes a real JPEG there
        // before reporting RESULT_OK, as a camera would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()));
        host.answerOutside(camera, Activity.RESULT_OK, null);

        // Saving sends the edits and the photo. The saved toast must appear before the test waits
        // for home.
        host.click(R.id.topMenuRightLL);
        host.idle(1500);
        assertEquals("保存成功！", host.latestToast());
        host.waitFor(HomeActivity.class, 3000);
        host.idle(1500);
        // Home's decor view is read again after returning, so the texts come from the refreshed
        // mine page.
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张小三", "女", "安全用气")));
        // The first user in the server state is the one logged in; its img must now be an upload
        // address.
        JSONObject user = host.server.state.getJSONArray("users").getJSONObject(0);
        String img = user.getString("img");
        assertTrue(img, img.startsWith("http://app-server.example/upload/"));
        assertTrue(Arrays.equals(Files.readAllBytes(new File(photo.getPath()).toPath()),
                host.server.uploads.get(img.substring("http://".length()))));
    }

    @Test
    public void settingsCheckTheVersionAndOpenAboutAndHelp() {
        openMine("13800000001", "123456");
        host.click(R.id.moreLayout);
        host.waitFor(SetActivity.class, 3000);
        // With the server's latest version no newer than the app's, the check only toasts that the
        // app is up to date.
        host.click(R.id.checkUpdateLayout);
        host.idle(1000);
        assertEquals("已是最新版本", host.latestToast());

        // Raising latest to 2.1.0 makes the next check offer an update, whose notes show as rows
        // of a list in a dialog.
        host.server.state.getJSONObject("versions").put("latest", "2.1.0");
        host.click(R.id.checkUpdateLayout);
        host.idle(1000);
        ListView notes = host.latestDialog().findViewById(R.id.message);
        assertEquals("1.修复已知问题", notes.getAdapter().getItem(0));
        // The dialog is closed before the next click, so that click reaches the settings screen.
        host.latestDialog().findViewById(R.id.cancleImage).performClick();

        host.click(R.id.aboutUsLayout);
        AboutUsActivity about = host.waitFor(AboutUsActivity.class, 3000);
        // The about screen shows the installed version as 版本号V2.0.0, below the 2.1.0 put in the
        // server state above.
        assertEquals("版本号V2.0.0", ((TextView) about.findViewById(R.id.versionNumber)).getText().toString());
        about.finish();
        host.waitFor(SetActivity.class, 3000);

        host.click(R.id.helpLayout);
        WebViewActivity help = host.waitFor(WebViewActivity.class, 3000);
        // Help opens the shared web view screen on the server's help page, titled 使用帮助.
        assertEquals("http://app-server.example/html/help.html",
                org.robolectric.Shadows.shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.topMenuMainTv)).getText().toString());
    }

    @Test
    public void redEnvelopesShowTheirStatesAndAnUnopenedOneCanBeOpened() {
        openMine("13800000001", "123456");
        host.click(R.id.redPacketLayout);
        AllRedEnvelopeActivity list = host.waitFor(AllRedEnvelopeActivity.class, 3000);
        host.idle(1000);
        ListView rows = list.findViewById(R.id.redEnvelopeList);
        // User 13800000001 has five envelopes. Row 0 is unopened, rows 3 and 4 show the used and
        // expired states, and row 1 is a normal one with its expiry date.
        assertEquals(5, rows.getAdapter().getCount());
        assertTrue(AppHost.texts(rows.getAdapter().getView(3, null, rows)).contains("已使用"));
        assertTrue(AppHost.texts(rows.getAdapter().getView(4, null, rows)).contains("已过期"));
        List<String> normal = AppHost.texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(normal.toString(), normal.contains("有效期:2027年12月31日"));

        View unopened = rows.getAdapter().getView(0, null, rows);
        assertTrue(AppHost.texts(unopened).contains("来自138****0002"));
        // Tapping an unopened envelope's background shows a popup on top. Its open button reveals
        // the amount in the same popup.
        unopened.findViewById(R.id.redEnvelopeBg).performClick();
        host.idle(300);
        View popup = host.topWindow();
        popup.findViewById(R.id.openBtn).performClick();
        host.idle(1000);
        assertEquals("5.00", ((TextView) popup.findViewById(R.id.redPacketAmountTv)).getText().toString());
        // After the popup closes, the list is looked up again, and row 0 now shows the opened
        // amount.
        popup.findViewById(R.id.cancelLayout).performClick();
        host.idle(1000);
        rows = list.findViewById(R.id.redEnvelopeList);
        assertTrue(AppHost.texts(rows.getAdapter().getView(0, null, rows)).contains("5.00"));
    }

    @Test
    public void withNoRedEnvelopesTheListSaysSo() {
        // User 13800000002 has no envelopes, so only the empty-state view is expected.
        openMine("13800000002", "222222");
        host.click(R.id.redPacketLayout);
        AllRedEnvelopeActivity list = host.waitFor(AllRedEnvelopeActivity.class, 3000);
        host.idle(1000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noneRedEnvelope).getVisibility());
    }

    @Test
    public void aPayScreenPicksAUsableRedEnvelope() {
        openMine("13800000001", "123456");
        // The choose screen is started directly with a money extra of "10", as a paying screen
        // would start it.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseRedEnvelopeActivity.class);
        host.launch(choose.putExtra("money", "10"));
        ChooseRedEnvelopeActivity screen = host.waitFor(ChooseRedEnvelopeActivity.class, 3000);
        host.idle(1000);
        ListView rows = screen.findViewById(R.id.redEnvelopeList);
        // Only two envelopes are listed for this payment.
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1, showing 20.00, does not finish the screen when tapped. Row 0 does, returning its
        // choice.
        View tooBig = rows.getAdapter().getView(1, null, rows);
        assertTrue(AppHost.texts(tooBig).contains("20.00"));
        tooBig.findViewById(R.id.redEnvelopeBg).performClick();
        assertFalse(screen.isFinishing());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.redEnvelopeBg).performClick();
        assertTrue(screen.isFinishing());
        // The paying screen gets result code 10000, with the amount and id of the chosen envelope
        // as extras.
        assertEquals(10000, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        Intent picked = org.robolectric.Shadows.shadowOf(screen).getResultIntent();
        assertEquals("3.00", picked.getExtras().getString("redPackAMT"));
        assertEquals("RP002", picked.getExtras().getString("redPackId"));
    }

    @Test
    public void recommendingTheAppReportsTheShareResult() {
        openMine("13800000001", "123456");
        // The share test result defaults to cancelled, so the first share toasts 分享取消.
        host.click(R.id.recomend2Friends);
        host.topWindow().findViewById(R.id.share_wx).performClick();
        host.idle(300);
        assertEquals("分享取消", host.latestToast());
        // Switched to complete for one share. The finally block puts back the cancelled default,
        // so later tests see it even if an assertion here fails.
        JShareInterface.setTestShareResult(JShareInterface.TEST_COMPLETE);
        try {
            host.click(R.id.recomend2Friends);
            host.topWindow().findViewById(R.id.share_wxMoments).performClick();
            host.idle(300);
            assertEquals("分享成功", host.latestToast());
        } finally {
            JShareInterface.setTestShareResult(JShareInterface.TEST_CANCEL);
        }
    }

    @Test
    public void feedbackIsListedOpenedAndAddedWithAPhoto() throws Exception {
        openMine("13800000001", "123456");
        host.click(R.id.feedbackLayout);
        SuggestionListActivity list = host.waitFor(SuggestionListActivity.class, 3000);
        host.idle(1000);
        // The adapter of the refreshable view counts two rows besides the opinions, hence the
        // minus two. Position 1 is the first opinion.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.messageList)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount() - 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        SuggestionDetailActivity detail = host.waitFor(SuggestionDetailActivity.class, 3000);
        host.idle(1000);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("感谢您的建议，我们会尽快优化。"));
        GridView photos = detail.findViewById(R.id.gridView);
        // Tapping the first photo of the opinion opens the preview. Each screen is then finished
        // back down to the list.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        host.waitFor(ImagePreviewActivity.class, 3000).finish();
        host.waitFor(SuggestionDetailActivity.class, 3000).finish();
        host.waitFor(SuggestionListActivity.class, 3000);

        host.click(R.id.topMenuRightLL);
        NewFeedBackActivity add = host.waitFor(NewFeedBackActivity.class, 3000);
        host.type(R.id.feedd_back_advise_title_et, "发票");
        host.type(R.id.feed_back_user_name_tv, "张三");
        host.type(R.id.feed_back_phone_et, "13800000001");
        // An empty question gives the set_input_fedback dialog and sends nothing.
        host.type(R.id.questionEdit, "");
        host.click(R.id.submitBtn);
        assertTrue(dialogSays(RuntimeEnvironment.getApplication().getString(R.string.set_input_fedback)));
        // Builds a text of 151 copies of one character, long enough to bring up the set_too_many
        // dialog.
        host.type(R.id.questionEdit, new String(new char[151]).replace('\0', '气'));
        host.click(R.id.submitBtn);
        assertTrue(dialogSays(RuntimeEnvironment.getApplication().getString(R.string.set_too_many)));

        // A gallery pick whose returned file is not an image brings up the 只能上传图片 dialog.
        File notAPicture = pickFromGallery(add);
        Files.write(notAPicture.toPath(), "not a picture".getBytes("UTF-8"));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        assertTrue(dialogSays("只能上传图片"));

        File picture = pickFromGallery(add);
        writeJpeg(picture);
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        assertEquals("上传成功！", host.latestToast());

        // Then a photo from the camera on the same screen: the second permission request is
        // answered after the screen has set its callback, as on a phone.
        GridView tiles = add.findViewById(R.id.gridView);
        // The add tile is always the last tile, so its index moves up as photos are added; here it
        // follows the gallery photo.
        int addTile = tiles.getAdapter().getCount() - 1;
        tiles.performItemClick(tiles.getAdapter().getView(addTile, null, tiles), addTile, addTile);
        host.idle(300);
        host.topWindow().findViewById(R.id.btnTakePhoto).performClick();
        host.idle(300);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastOutside().getAction());
        writeJpeg(new File(((Uri) lastOutside().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        assertEquals("上传成功！", host.latestToast());

        // With a question typed, the submit succeeds. The dialog's single button leads back to the
        // list, which now shows two opinions.
        host.type(R.id.questionEdit, "希望支持电子发票");
        host.click(R.id.submitBtn);
        host.idle(1000);
        host.latestDialog().findViewById(R.id.singleNegativeButton).performClick();
        host.waitFor(SuggestionListActivity.class, 3000);
        host.idle(1000);
        rows = ((PullToRefreshListView) list.findViewById(R.id.messageList)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount() - 2);
        // Index 1 is the opinion just sent, after the one already in the server state. Its pics
        // field holds the gallery and camera photos as two comma-separated addresses.
        JSONObject added = host.server.state.getJSONArray("opinions").getJSONObject(1);
        assertEquals("希望支持电子发票", added.getString("content"));
        assertEquals("发票", added.getString("title"));
        assertTrue(added.getString("pics").startsWith("http://app-server.example/upload/"));
        assertEquals(2, added.getString("pics").split(",").length);
    }

    @Test
    public void theOlderFeedbackScreenFromSettingsSendsAnOpinion() {
        openMine("13800000001", "123456");
        host.click(R.id.moreLayout);
        host.waitFor(SetActivity.class, 3000);
        // This feedbackLayout is found on the settings screen, now on top, and opens the older
        // feedback screen rather than the list.
        host.click(R.id.feedbackLayout);
        host.waitFor(FeedBackActivity.class, 3000);
        host.type(R.id.questionEdit, "客服电话打不通");
        host.click(R.id.submitBtn);
        host.idle(1000);
        assertTrue(dialogSays(RuntimeEnvironment.getApplication().getString(R.string.set_update_success)));
        // The opinion sent from the older screen also lands at index 1 in the server's opinions.
        assertEquals("客服电话打不通", host.server.state.getJSONArray("opinions").getJSONObject(1).getString("content"));
    }

    @Test
    public void screensStartedOnlyByIntentShowTheServersData() {
        openMine("13800000001", "123456");
        // This screen is started directly by intent. Its share button toasts 分享失败 here.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        host.idle(1000);
        assertTrue(host.top() instanceof ShareActivity);
        host.top().findViewById(R.id.shareButton).performClick();
        host.idle(300);
        assertEquals("分享失败", host.latestToast());
        host.top().finish();
        host.idle(300);

        // The mall screen loads its goods from the server; 双眼燃气灶 must be among the texts it shows.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), JuShiHuiActivity.class));
        JuShiHuiActivity mall = host.waitFor(JuShiHuiActivity.class, 3000);
        host.idle(1500);
        List<String> texts = AppHost.texts(mall.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("双眼燃气灶"));
        mall.finish();
        host.idle(300);

        host.launch(new Intent(RuntimeEnvironment.getApplication(), ScanInstallActivity.class));
        // The install screen shows AppConfig.SHARE_DOWNLOAD_URL as text.
        assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).contains(AppConfig.SHARE_DOWNLOAD_URL));
    }

    /**
     * Opens the chooser from the add tile and taps pick-photo. Returns the file named by the
     * gallery request's EXTRA_OUTPUT, which the caller fills and then answers with lastOutside().
     */
    private File pickFromGallery(NewFeedBackActivity add) {
        GridView photos = add.findViewById(R.id.gridView);
        int addTile = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(addTile, null, photos), addTile, addTile);
        host.idle(300);
        host.topWindow().findViewById(R.id.btnPickPhoto).performClick();
        host.idle(300);
        Uri output = lastOutside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test goes on to read a path from this Uri, so a request without an output fails here
        // with a clear message.
        assertNotNull(output);
        return new File(output.getPath());
    }

    /**
     * The newest intent sent out of the app. It throws if none was sent.
     */
    private Intent lastOutside() {
        return host.outside.get(host.outside.size() - 1);
    }

    /**
     * True only when the newest dialog is still showing and one of its texts equals the given text
     * exactly.
     */
    private boolean dialogSays(String text) {
        return host.latestDialog().isShowing() && AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains(text);
    }

    /**
     * An 8 by 8 RGB image is enough for ImageIO to write a valid JPEG that the app accepts as a
     * picture.
     */
    private static void writeJpeg(File file) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }
}
