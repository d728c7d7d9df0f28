/*
 * These Robolectric tests drive the service menus from a logged-in home screen: work orders,
 * service declarations, service sites on the map, staff codes, online service and reservation.
 * openMenu logs in the first user once per test and then taps a menu by its title. openReservation
 * goes through the mine tab instead. Some tests first change the server's state, or set static
 * test switches on library classes; those switches are reset in finally blocks, so later tests see
 * the defaults. Calls that a web page would make are run on a thread named JavaBridge and joined
 * before the host idles.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.route.RouteSearch;
import com.google.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.ImagePreviewActivity;
import com.nortalor.beihaigas.activity.MapActivity;
import com.nortalor.beihaigas.activity.OnlineServiceActivity;
import com.nortalor.beihaigas.activity.ReservationServiceActivity;
import com.nortalor.beihaigas.activity.ServiceDeclareActivity;
import com.nortalor.beihaigas.activity.ServiceDeclareTypeActivity;
import com.nortalor.beihaigas.activity.ServiceNetworkActivity;
import com.nortalor.beihaigas.activity.ServiceRecordActivity;
import com.nortalor.beihaigas.activity.ServiceRecordDetailActivity;
import com.nortalor.beihaigas.activity.StaffRecognitionActivity;
import com.nortalor.beihaigas.activity.WorkOrderDetailsActivity;
import com.nortalor.beihaigas.activity.WorkOrderQueryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service menus and what they open, from the app's start: work orders, declaring a service
 * request, service sites on the map, staff recognition, online service, reservation.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Rebuilt in setUp for every test, so server state changed by one test stays with that test.
     */
    private AppHost host;
    /**
     * Null until openMenu or openReservation logs in. openMenu uses this to log in only once.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void workOrdersInProgressAndDoneAreListedPagedAndOpened() {
        // Clones the second seeded order 11 times, with new ids and rising createDate values. This
        // gives 12 done orders: the first page shows 10, and pulling up loads the other 2.
        JSONArray orders = host.server.state.getJSONArray("workOrders");
        for (int i = 0; i < 11; i++) {
            JSONObject done = (JSONObject) orders.getJSONObject(1).clone();
            done.put("id", "W9" + i);
            done.put("createDate", String.valueOf(1700000000000L + i));
            orders.add(done);
        }
        openMenu("服务申报");
        host.waitFor(WorkOrderQueryActivity.class, 3000);
        host.idle(1000);
        // The in-progress tab, shown first, lists the one seeded order that is not done.
        ListView rows = host.top().findViewById(R.id.completeList);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(AppHost.texts(row).containsAll(Arrays.asList("用户号：20180002", "燃气表显示屏不亮", "表具维修", "已派单")));
        // Clicking the row opens its details. Photo 1 opens the preview, and both screens are
        // finished back to the list.
        row.performClick();
        WorkOrderDetailsActivity detail = host.waitFor(WorkOrderDetailsActivity.class, 3000);
        host.idle(1000);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "姓名：张三", "地址：北海市银海区银滩路8号", "维修人：王师傅", "处理组：银海区服务站")));
        GridView photos = detail.findViewById(R.id.gridView);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        host.waitFor(ImagePreviewActivity.class, 3000).finish();
        host.waitFor(WorkOrderDetailsActivity.class, 3000).finish();
        host.waitFor(WorkOrderQueryActivity.class, 3000);

        // The done tab reuses the completeList view, so it is looked up again after switching.
        host.click(R.id.complete);
        host.idle(1000);
        rows = host.top().findViewById(R.id.completeList);
        assertEquals(10, rows.getAdapter().getCount());
        assertTrue(AppHost.texts(rows.getAdapter().getView(0, null, rows)).containsAll(Arrays.asList("新装燃气灶通气", "已完成")));
        ((PullToRefreshScrollView) host.top().findViewById(R.id.pullRefreshScrollview)).pullUp();
        // After the pull-up, the same adapter holds 12 rows: the first page of 10 plus the 2 from
        // the second page.
        host.idle(1000);
        assertEquals(12, rows.getAdapter().getCount());
        // Back on the done tab, the list starts again from its first page.
        host.click(R.id.conduct);
        // Switching tabs and back reloads the done tab.
        host.idle(1000);
        host.click(R.id.complete);
        host.idle(1000);
        rows = host.top().findViewById(R.id.completeList);
        assertEquals(10, rows.getAdapter().getCount());
    }

    @Test
    public void aDeclaredRequestWithAPhotoShowsInProgress() throws Exception {
        openMenu("服务申报");
        host.waitFor(WorkOrderQueryActivity.class, 3000);
        host.click(R.id.topMenuRightLL);
        ServiceDeclareTypeActivity declare = host.waitFor(ServiceDeclareTypeActivity.class, 3000);
        host.idle(1000);
        // The declare screen opens with account 20180002 and type 表具维修 chosen before any pick.
        assertEquals("20180002", text(R.id.tv_no));
        assertEquals("表具维修", text(R.id.tv_type));
        // Each pick goes through the option picker that appears last. After the account pick, the
        // shown number changes to 20180003.
        host.click(R.id.select_no);
        pick("20180003(张三)");
        host.click(R.id.type);
        pick("燃气泄漏");
        assertEquals("20180003", text(R.id.tv_no));

        GridView tiles = declare.findViewById(R.id.gridView);
        // With no photos yet, tile 0 is the add tile.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        host.idle(300);
        host.topWindow().findViewById(R.id.btnTakePhoto).performClick();
        host.idle(300);
        Intent camera = lastOutside();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        host.answerOutside(camera, Activity.RESULT_OK, null);
        host.idle(1000);
        assertEquals("上传成功！", host.latestToast());

        host.type(R.id.contact_person, "张三");
        host.type(R.id.contact_phone, "13800000001");
        host.type(R.id.address, "北海市海城区四川路12号");
        host.type(R.id.content, "闻到燃气味");
        // Creating the request toasts 申报成功 and returns to the query screen. There the new order
        // shows first of two in progress, with no appointment yet.
        host.click(R.id.create);
        host.idle(1000);
        assertEquals("申报成功", host.latestToast());
        host.waitFor(WorkOrderQueryActivity.class, 3000);
        host.idle(1000);
        ListView rows = host.top().findViewById(R.id.completeList);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(AppHost.texts(rows.getAdapter().getView(0, null, rows)).containsAll(Arrays.asList(
                "用户号：20180003", "闻到燃气味", "燃气泄漏", "待接单", "预约：暂无")));
        // Index 2 is the new order, after the two seeded ones. The chosen account is sent as meter
        // id AM3, and the photo as one upload address ending in digits and .jpg.
        JSONObject order = host.server.state.getJSONArray("workOrders").getJSONObject(2);
        assertEquals("AM3", order.getString("appMeterId"));
        assertTrue(order.getString("accessory").matches("http://app-server.example/upload/\\d+\\.jpg"));

        // The older declaration screen, which nothing starts, sends what is typed into it.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ServiceDeclareActivity.class));
        // Only phone, address and content are typed; the contact person is left as the screen
        // fills it.
        host.type(R.id.contact_phone, "13800000001");
        host.type(R.id.address, "北海市海城区四川路12号");
        host.type(R.id.content, "燃气表不走字");
        host.click(R.id.declare);
        host.idle(1000);
        // Index 3 is the older screen's order. Its user number 20180001 is not typed on that
        // screen.
        JSONObject older = host.server.state.getJSONArray("workOrders").getJSONObject(3);
        assertEquals("20180001", older.getString("userNo"));
        assertEquals("燃气表不走字", older.getString("problemdescription"));
    }

    @Test
    public void aFailedPhotoIsRetriedInItsPlaceAndAMissingFieldStopsTheRequest() throws Exception {
        openMenu("服务申报");
        host.waitFor(WorkOrderQueryActivity.class, 3000);
        host.click(R.id.topMenuRightLL);
        ServiceDeclareTypeActivity declare = host.waitFor(ServiceDeclareTypeActivity.class, 3000);
        host.idle(1000);
        // The first gallery file is filled with text before the answer, so its upload fails. The
        // dialog says only pictures are allowed, and tile 0 then offers 重传.
        File first = pickFromGallery(declare);
        Files.write(first.toPath(), "not a picture".getBytes("UTF-8"));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("只能上传图片"));
        host.latestDialog().dismiss();
        GridView tiles = declare.findViewById(R.id.gridView);
        assertTrue(AppHost.texts(tiles.getAdapter().getView(0, null, tiles)).contains("重传"));

        // A valid second photo is uploaded. Its upload key is taken as the first of the server's
        // uploads right after.
        writeJpeg(pickFromGallery(declare));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        String second = (String) host.server.uploads.keySet().toArray()[0];
        // The first file is made a real JPEG, and tapping its tile retries the upload in place.
        writeJpeg(first);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        host.idle(1000);
        assertEquals("上传成功！", host.latestToast());
        // Removing the retried photo leaves the other photo's address to be sent.
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.del).performClick();
        host.idle(300);

        host.type(R.id.contact_person, "张三");
        host.type(R.id.contact_phone, "13800000001");
        host.type(R.id.content, "燃气表漏气");
        // With no address, the create click only toasts 请输入地址, and the server still holds just the
        // two seeded orders.
        host.click(R.id.create);
        host.idle(500);
        assertEquals("请输入地址", host.latestToast());
        assertEquals(2, host.server.state.getJSONArray("workOrders").size());
        host.type(R.id.address, "北海市银海区银滩路8号");
        host.click(R.id.create);
        host.idle(1000);
        // Only the second photo's address is sent, since the retried photo at tile 0 was removed.
        assertEquals("http://" + second, host.server.state.getJSONArray("workOrders").getJSONObject(2).getString("accessory"));
    }

    @Test
    public void serviceSitesAreListedAndOneIsShownOnTheMapWithTheRoute() {
        // Places the user at a fixed location and makes the route search succeed. The finally
        // block clears both, so other tests get no location and no route.
        AMapLocationClient.setTestLocation(AMapLocationClient.testFix(21.4812, 109.1012));
        RouteSearch.setTestRouteFound(true);
        try {
            openMenu("服务网点");
            ServiceNetworkActivity sites = host.waitFor(ServiceNetworkActivity.class, 3000);
            host.idle(1000);
            ListView rows = sites.findViewById(R.id.listView);
            // The server lists two sites. Row 1 is the one shown on the map.
            assertEquals(2, rows.getAdapter().getCount());
            assertTrue(AppHost.texts(rows.getAdapter().getView(1, null, rows)).containsAll(Arrays.asList(
                    "银海区服务站", "地址：北海市银海区银滩路20号", "电话：0779-3030002")));
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
            MapActivity map = host.waitFor(MapActivity.class, 3000);
            host.idle(1000);
            assertTrue(AppHost.texts(map.getWindow().getDecorView()).containsAll(Arrays.asList("银海区服务站", "北海市银海区银滩路20号")));
            // The img view must be visible once a route has been found.
            assertEquals(View.VISIBLE, map.findViewById(R.id.img).getVisibility());
            List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
            // Where the user is and the site, then the route's two ends.
            assertEquals(4, markers.size());
            // Marker 1 is the site's position, and marker 3 is the route's far end.
            assertEquals(21.4456, markers.get(1).getPosition().latitude, 1e-9);
            assertEquals(109.1398, markers.get(3).getPosition().longitude, 1e-9);
            // With no map app installed, the go button only toasts 没有安装高德地图.
            host.click(R.id.go);
            assertEquals("没有安装高德地图", host.latestToast());
        } finally {
            AMapLocationClient.setTestLocation(null);
            RouteSearch.setTestRouteFound(false);
        }
    }

    @Test
    public void withNoServiceSitesTheListSaysSo() {
        // Emptying the server's sites makes the screen show its empty view instead of rows.
        host.server.state.getJSONArray("serviceSites").clear();
        openMenu("服务网点");
        ServiceNetworkActivity sites = host.waitFor(ServiceNetworkActivity.class, 3000);
        host.idle(1000);
        assertEquals(View.VISIBLE, sites.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aScannedStaffCodeShowsTheEmployee() {
        openMenu("员工识别");
        // A staff code is an address whose query carries ownership and systemCode. E0001 names a
        // known employee.
        scan("http://app-server.example/staff?ownership=BHRQ&systemCode=E0001");
        StaffRecognitionActivity staff = host.waitFor(StaffRecognitionActivity.class, 3000);
        host.idle(1000);
        assertTrue(AppHost.texts(staff.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "BH0001", "男", "银海区服务站")));
    }

    @Test
    public void aBadStaffCodeOrAnUnknownEmployeeShowsAWarning() {
        openMenu("员工识别");
        // A scan that is not a staff address gives the bad-code warning without finding an
        // employee.
        scan("BH0001");
        host.idle(500);
        assertEquals("员工二维码有误，请您谨慎处理，防止上当受骗", text(R.id.staff_recognition_nodata_tv));
        host.top().finish();
        host.idle(300);

        openMenu("员工识别");
        // A well-formed code for an unknown systemCode gives the not-found warning instead.
        scan("http://app-server.example/staff?ownership=BHRQ&systemCode=E9999");
        host.idle(1000);
        assertEquals("未查询到对应的员工信息，请您谨慎处理，防止上当受骗", text(R.id.staff_recognition_nodata_tv));
        host.top().finish();
        host.idle(300);

        openMenu("员工识别");
        // Leaving the scanner without a code returns to home without opening the staff screen.
        host.waitFor(CaptureActivity.class, 3000).finish();
        host.waitFor(HomeActivity.class, 3000);
    }

    @Test
    public void theOnlineServicePageGetsAnUploadedPhotoOrTheFailure() throws Exception {
        openMenu("在线客服");
        OnlineServiceActivity online = host.waitFor(OnlineServiceActivity.class, 3000);
        WebView page = online.findViewById(R.id.onlineWebView);
        // The page address carries the logged-in user's account number, twice, and phone.
        assertEquals("http://app-server.example/html/online-service.html?accountNo=A1001&opid=A1001&phone=13800000001",
                shadowOf(page).getLastLoadedUrl());
        writeJpeg(pickOnPage(online));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        // This is the only upload so far, so the first key is the photo just sent.
        String url = "http://" + host.server.uploads.keySet().iterator().next();
        // Success calls the page's function, named in the request, with true, the message, the
        // address and the request id r1.
        assertEquals("javascript:getImageCallback(true,'上传成功','" + url + "','r1')", shadowOf(page).getLastLoadedUrl());

        Files.write(pickOnPage(online).toPath(), "not a picture".getBytes("UTF-8"));
        host.answerOutside(lastOutside(), Activity.RESULT_OK, null);
        host.idle(1000);
        // A failed upload calls the same function with false, 上传失败 and null for the address,
        // keeping the request id.
        assertEquals("javascript:getImageCallback(false,'上传失败',null,'r1')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void weChatPayFromTheOnlineServicePageStaysUnpaid() throws Exception {
        openMenu("在线客服");
        OnlineServiceActivity online = host.waitFor(OnlineServiceActivity.class, 3000);
        WebView page = online.findViewById(R.id.onlineWebView);
        // The order the page would pass to the bridge, as JSON text.
        String order = "{\"appid\":\"wx123\",\"partnerid\":\"P1\",\"prepayid\":\"PP1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"}";
        // WeChat is reported as not installed by default, so the page is told false with the
        // not-installed message.
        fromPage(() -> online.webchatPay(order));
        String notInstalled = "javascript:webchatPayCallback('false','您的设备暂未安装微信客户端')";
        assertEquals(notInstalled, shadowOf(page).getLastLoadedUrl());

        // The finally block restores the not-installed default for later tests.
        WXAPIFactory.setTestInstalled(true);
        try {
            fromPage(() -> online.webchatPay(order));
        } finally {
            WXAPIFactory.setTestInstalled(false);
        }
        // The order went to WeChat, which answers cancelled (it confirms no payment here): the
        // page hears so, unpaid.
        assertEquals("wx123", online.getSharedPreferences("STATE", 0).getString("appId", ""));
        assertEquals("javascript:webchatPayCallback('false','支付取消')", shadowOf(page).getLastLoadedUrl());
        // After the answer, no pay callback is left on the App.
        assertNull(App.getInstance().getWxPayCallback());
    }

    @Test
    public void reservationSwitchesTheMeterAndOpensTheServiceRecords() {
        // User 13800000001's first meter, named 家里, is selected when the screen opens.
        ReservationServiceActivity reservation = openReservation("13800000001", "123456");
        assertEquals("家里", text(R.id.gasNameTxt));
        host.click(R.id.selectLayout);
        ListView meters = host.topWindow().findViewById(R.id.watchView);
        assertEquals(2, meters.getAdapter().getCount());
        // Choosing the second meter in the window's list changes both the shown name and the user
        // number.
        meters.performItemClick(meters.getAdapter().getView(1, null, meters), 1, 1);
        assertEquals("店铺", text(R.id.gasNameTxt));
        assertEquals("（用户号：20180003）", text(R.id.gasNoTxt));

        // The top right text opens the records, four rows here. Opening a record's detail leaves
        // the reservation screen running.
        host.click(R.id.topMenuRightTv);
        ServiceRecordActivity records = host.waitFor(ServiceRecordActivity.class, 3000);
        ListView rows = records.findViewById(R.id.serviceList);
        assertEquals(4, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.mainLayout).performClick();
        host.waitFor(ServiceRecordDetailActivity.class, 3000);
        assertFalse(reservation.isFinishing());
    }

    @Test
    public void reservationWithoutMetersStillOpensItsMeterAndTypeLists() {
        // User 13800000002 has no meters, so the meter list is empty, but the type list still
        // opens with its entries.
        openReservation("13800000002", "222222");
        host.click(R.id.selectLayout);
        assertEquals(0, ((ListView) host.topWindow().findViewById(R.id.watchView)).getAdapter().getCount());
        host.click(R.id.serviceTypeParent);
        assertTrue(AppHost.texts(host.topWindow()).contains("维修1"));
    }

    /** The mine page's 预约服务. */
    private ReservationServiceActivity openReservation(String phone, String password) {
        // Logs in, selects tab 2 of the home tab host, and waits 1000 ms before clicking the gas
        // service entry on that page.
        home = host.startLoggedIn(phone, password);
        ((FragmentTabHost) home.findViewById(R.id.tabHost)).setCurrentTab(2);
        host.idle(1000);
        home.findViewById(R.id.gasServiceLayout).performClick();
        return host.waitFor(ReservationServiceActivity.class, 3000);
    }

    /**
     * Logs in the first user only when home is still null. This lets one test open menus several
     * times, as the staff test does, without a second login.
     */
    private void openMenu(String title) {
        if (home == null) {
            home = host.startLoggedIn("13800000001", "123456");
        }
        host.tapMenu(home, title);
    }

    /** Picks a row of the option picker that shows last, then confirms it. */
    private void pick(String label) {
        // Uses the first ListView in the newest dialog. A label found in no row clicks nothing,
        // but the confirm is still pressed, keeping the earlier choice.
        View root = host.latestDialog().getWindow().getDecorView();
        List<ListView> lists = new ArrayList<>();
        AppHost.collect(root, ListView.class, lists);
        ListView list = lists.get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        List<TextView> texts = new ArrayList<>();
        AppHost.collect(root, TextView.class, texts);
        for (TextView text : texts) {
            // Clicks every TextView reading 确定, which confirms the picker.
            if ("确定".equals(text.getText().toString())) {
                text.performClick();
            }
        }
        host.idle(300);
    }

    /**
     * Types into the first EditText of the scanner screen. Buttons are then appended to the same
     * list, so index 1 is the first Button when the screen has a single EditText.
     */
    private void scan(String text) {
        CaptureActivity capture = host.waitFor(CaptureActivity.class, 3000);
        List<View> views = new ArrayList<>();
        AppHost.collect(capture.getWindow().getDecorView(), EditText.class, views);
        ((EditText) views.get(0)).setText(text);
        AppHost.collect(capture.getWindow().getDecorView(), Button.class, views);
        views.get(1).performClick();
        host.idle(500);
    }

    /**
     * Opens the chooser from the add tile and returns the file named by the gallery request. The
     * caller fills the file and answers the intent.
     */
    private File pickFromGallery(ServiceDeclareTypeActivity declare) {
        GridView tiles = declare.findViewById(R.id.gridView);
        int addTile = tiles.getAdapter().getCount() - 1;
        tiles.performItemClick(tiles.getAdapter().getView(addTile, null, tiles), addTile, addTile);
        host.idle(300);
        host.topWindow().findViewById(R.id.btnPickPhoto).performClick();
        host.idle(300);
        return new File(((Uri) lastOutside().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** The page asks for a photo through the app's "android" bridge, then one is picked from the gallery. */
    private File pickOnPage(OnlineServiceActivity online) throws Exception {
        // The message carries the request id and the callback name, which later show up in the
        // javascript addresses asserted.
        fromPage(() -> online.postMessage("{\"reqId\":\"r1\",\"uploadBeginCallback\":\"uploadBegin\",\"functionName\":\"getImageCallback\"}"));
        host.topWindow().findViewById(R.id.btnPickPhoto).performClick();
        host.idle(300);
        return new File(((Uri) lastOutside().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** A call of the page's script: Android runs the bridge's methods on their own thread. */
    private void fromPage(Runnable call) throws Exception {
        // Joining waits for the bridge call to finish before idling, so work it hands to the main
        // thread runs within the idle.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        host.idle(300);
    }

    /**
     * Reads the TextView with this id on whichever activity is on top.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * The newest intent sent out of the app. It throws when none was sent.
     */
    private Intent lastOutside() {
        return host.outside.get(host.outside.size() - 1);
    }

    /**
     * An 8 by 8 RGB image is the smallest input used here that still gives a valid JPEG the app
     * accepts.
     */
    private static void writeJpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

}
