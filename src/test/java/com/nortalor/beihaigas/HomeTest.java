/*
 * Robolectric tests that start the app as a logged-in user through AppHost and drive the home
 * screen against its test server. Each test builds a new AppHost in setUp and stops its server in
 * tearDown. Some tests edit the server's state before or after login to shape what the app loads.
 * Tests act through taps, typed text and pull gestures, advance the main looper with idle, and
 * then check the top activity, dialogs, toasts, started services, the server's stored state and
 * its request log. The private helpers at the end find the menu grids in page order, click the
 * first banner image, read a served page and feed text into the scan screen.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.activity.BindingMeterActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.MessageDetailActivity;
import com.nortalor.beihaigas.activity.MessageListActivity;
import com.nortalor.beihaigas.activity.MeterManagerActivity;
import com.nortalor.beihaigas.activity.OnlineServiceActivity;
import com.nortalor.beihaigas.activity.SelectMeterActivity;
import com.nortalor.beihaigas.activity.ServiceNetworkActivity;
import com.nortalor.beihaigas.activity.StaffRecognitionActivity;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.nortalor.beihaigas.activity.WorkOrderQueryActivity;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.service.UpLoadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, from the app's start: tabs, the home page with its menus, notices, messages,
 * web pages and the scan button.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Base address that every expected page URL in these tests is built from.
     */
    private static final String SERVER = "http://app-server.example/";
    /**
     * Replaced before every test, so each test begins from a fresh host.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is stopped every time.
        host.server.stop();
    }

    @Test
    public void homeHasThreeTabsStartsTheUploadServiceAndListensForEvents() {
        // This user has three bound meters and unread messages; later tests depend on both.
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        FragmentTabHost tabs = home.findViewById(R.id.tabHost);
        // The tab labels are read as texts collected from the tab host's views, so only their
        // presence is checked, not their order.
        assertTrue(AppHost.texts(tabs).containsAll(java.util.Arrays.asList("首页", "订单", "我的")));
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(EventBus.getDefault().isRegistered(home));
        // getNextStartedService returns the earliest service start that is still unchecked, so
        // UpLoadService must be the first service started after login.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), service.getComponent().getClassName());
        // Tab 2 is the third tab; idling 500 ms gives its fragment time to load and show the
        // user's name.
        tabs.setCurrentTab(2);
        host.idle(500);
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("张三"));
    }

    @Test
    public void homePageShowsTheServersMenusNoticesAndUnreadMessages() {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        assertEquals(3, App.getInstance().getUserRelatedInfo().getMeterInfo().size());
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(texts.contains("冬季用气小贴士"));
        // The menu pager holds two grid pages (8 and 5 entries, 13 in all), and the indicator has
        // one dot per page.
        assertEquals(2, grids(home).size());
        assertEquals(8, grids(home).get(0).getAdapter().getCount());
        assertEquals(5, grids(home).get(1).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.layoutViewpagerIndicator)).getChildCount());
        // The drawable is compared by the resource it was created from, which tells the unread
        // icon apart from the plain one.
        assertEquals(R.mipmap.home_msg_enter_unread, shadowOf(((ImageView) home.findViewById(R.id.msgEnter)).getDrawable())
                .getCreatedFromResId());

        // The two notice titles served for this user. The ticker shows one of them at a time.
        List<String> notices = java.util.Arrays.asList("12月20日海城区部分区域停气检修", "营业厅元旦假期安排");
        TextView notice = home.findViewById(R.id.sysNoticeTv);
        String shown = notice.getText().toString();
        // The shown text is passed as the failure message, so a failing run reports what was on
        // screen.
        assertTrue(shown, notices.contains(shown));
        // With only two notices, a change after 3000 ms means the ticker moved to the other one.
        host.idle(3000);
        assertTrue(notices.contains(notice.getText().toString()));
        assertFalse(shown.equals(notice.getText().toString()));
        // The notices go on turning after another tab was shown.
        FragmentTabHost tabs = home.findViewById(R.id.tabHost);
        // Leaving the home tab and coming back must not stop the ticker; the text is read again
        // only after the return.
        tabs.setCurrentTab(2);
        host.idle(300);
        tabs.setCurrentTab(0);
        host.idle(300);
        shown = notice.getText().toString();
        host.idle(3000);
        assertFalse(shown.equals(notice.getText().toString()));
        // The cancel button hides the whole notice bar, not just its text.
        host.click(R.id.sysBroadCancel);
        assertEquals(View.GONE, home.findViewById(R.id.sysBroadLl).getVisibility());
    }

    @Test
    public void pullingTheHomePageReloadsTheUser() {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        // The third meter is removed on the server after login, so the cached count can only drop
        // from 3 to 2 through a reload.
        host.server.state.getJSONArray("users").getJSONObject(0).getJSONArray("meterInfo").remove(2);
        View layout = home.findViewById(R.id.pullToRefreshLayout);
        long now = android.os.SystemClock.uptimeMillis();
        // Finger positions for a downward drag of 590 px, far enough to trigger the refresh.
        float[] ys = {10, 40, 200, 400, 600};
        // Every event shares one down time. Each move is stamped 10 ms after the one before, and
        // the up event comes at 100 ms.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        host.idle(1000);
        assertEquals(2, App.getInstance().getUserRelatedInfo().getMeterInfo().size());
    }

    @Test
    public void unwrittenCardPurchasesAreShownInADialog() {
        // An order with transactionStatus 3 is added before login, so the home screen's startup
        // query finds it and opens the dialog.
        JSONObject purchase = new JSONObject();
        purchase.put("userId", "U1001");
        purchase.put("transactionBatchNum", "T20261212001");
        purchase.put("businessCode", "1000006");
        purchase.put("amount", "50.00");
        purchase.put("lastModifyTime", "2026-12-12 10:00:00");
        purchase.put("transactionStatus", 3);
        host.server.state.getJSONArray("orders").add(purchase);
        host.startLoggedIn("13800000001", "123456");
        Dialog dialog = host.latestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is identified by the batch number it shows.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("T20261212001"));
    }

    @Test
    public void serviceMenusOpenTheirScreens() {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        // Each pair is a menu title and the activity class its tap must start first.
        String[][] routes = {
                {"账户绑定", MeterManagerActivity.class.getName()},
                {"自报表读数", SelectMeterActivity.class.getName()},
                {"欠费缴纳", SelectMeterActivity.class.getName()},
                {"IC卡购气", SelectMeterActivity.class.getName()},
                {"服务申报", WorkOrderQueryActivity.class.getName()},
                {"在线客服", OnlineServiceActivity.class.getName()},
                {"服务网点", ServiceNetworkActivity.class.getName()},
                {"物联网充值", SelectMeterActivity.class.getName()},
                {"员工识别", StaffRecognitionActivity.class.getName()},
                {"电子发票", SelectMeterActivity.class.getName()},
                {"燃气百科", OnlineServiceActivity.class.getName()},
        };
        for (String[] route : routes) {
            // The count is recorded before the tap, so the entry at that index is the first
            // activity this tap starts.
            int before = host.started.size();
            host.tapMenu(home, route[0]);
            host.idle(500);
            // The menu title is the failure message, so a wrong route names its menu.
            assertEquals(route[0], route[1], host.started.get(before).getName());
            // Every screen above home is closed before the next tap, so each menu is tapped from
            // home.
            while (host.top() != home) {
                host.top().finish();
                host.idle(300);
            }
        }
        host.tapMenu(home, "在线客服");
        host.idle(300);
        // The online-service page gets the user's account number, id and phone as query
        // parameters.
        assertEquals(SERVER + "html/online-service.html?accountNo=A1001&opid=A1001&phone=13800000001",
                host.top().getIntent().getStringExtra("url"));
        host.top().finish();
        host.idle(300);

        host.tapMenu(home, "积分商城");
        // This menu opens no screen; it shows this toast.
        assertEquals("该版本暂不支持积分商城", host.latestToast());
        // This user has no code-type meter, so the menu asks whether to bind one.
        host.tapMenu(home, "代码表充值");
        Dialog dialog = host.latestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("您暂未绑定代码表,是否去绑定"));
        // In these dialogs the negative button is the one that goes on to the binding screen.
        dialog.findViewById(R.id.doubleNegativeButton).performClick();
        host.waitFor(BindingMeterActivity.class, 3000);
    }

    @Test
    public void withNoMeterBoundTheMenusOfferBinding() {
        // This user has no bound meters and no messages.
        HomeActivity home = host.startLoggedIn("13800000002", "222222");
        host.tapMenu(home, "账户绑定");
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("您暂未绑表,是否去绑定"));
        // The positive button only closes the dialog, so the next menu tap still happens on home.
        host.latestDialog().findViewById(R.id.doublePositiveButton).performClick();
        host.tapMenu(home, "物联网充值");
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("还未绑定燃气表，是否去绑表"));
        host.latestDialog().findViewById(R.id.doubleNegativeButton).performClick();
        host.waitFor(BindingMeterActivity.class, 3000);
    }

    @Test
    public void bannersRecommendationsAndNoticesOpenTheServersPages() throws Exception {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        // The banner pager may show either of two banners first, so both page URLs are accepted.
        clickFirst(home.findViewById(R.id.cycleViewPager));
        WebViewActivity page = host.waitFor(WebViewActivity.class, 3000);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.equals(SERVER + "html/safety.html") || url.equals(SERVER + "html/discount.html"));
        // fetch reads the URL over the network from the test server, which shows that the page is
        // really served.
        assertTrue(fetch(url).contains("<html>"));
        page.finish();
        host.idle(300);

        ListView recommended = home.findViewById(R.id.goodsLv);
        // The row view is freshly built by the adapter; the click works because the adapter sets
        // its listener on that layout.
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.goldRecommendedLayout).performClick();
        page = host.waitFor(WebViewActivity.class, 3000);
        assertEquals(SERVER + "html/winter-tips.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(fetch(SERVER + "html/winter-tips.html").contains("冬季用气小贴士"));
        page.finish();
        host.idle(300);

        String notice = ((TextView) home.findViewById(R.id.sysNoticeTv)).getText().toString();
        host.click(R.id.sysNoticeTv);
        page = host.waitFor(WebViewActivity.class, 3000);
        // Which notice shows depends on the ticker's timing, so the expected page is chosen from
        // the visible text.
        assertEquals(SERVER + (notice.startsWith("12月20日") ? "html/notice-1.html" : "html/notice-2.html"),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains(notice));
    }

    @Test
    public void readingMessagesClearsTheirUnreadMark() {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        host.click(R.id.msgEnter);
        MessageListActivity list = host.waitFor(MessageListActivity.class, 3000);
        host.idle(1000);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.messageList)).getRefreshableView();
        // The refreshable list's adapter counts two extra entries besides the messages, so 10 here
        // is the first page of messages.
        assertEquals(10, rows.getAdapter().getCount() - 2);
        ((PullToRefreshListView) list.findViewById(R.id.messageList)).pullUp();
        host.idle(1000);
        assertEquals(12, rows.getAdapter().getCount() - 2);

        String[] titles = {"冬季安全用气", "缴费成功通知 2"};
        // Position 0 is taken by an extra entry, so positions 1 and 2 are the first two messages,
        // and titles is indexed by position minus 1.
        for (int position : new int[]{1, 2}) {
            rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
            MessageDetailActivity detail = host.waitFor(MessageDetailActivity.class, 3000);
            host.idle(1000);
            assertEquals(titles[position - 1], ((TextView) detail.findViewById(R.id.topMenuMainTv)).getText().toString());
            detail.finish();
            host.waitFor(MessageListActivity.class, 3000);
        }
        // Opening a detail sets the message's status to 2 on the server, for both messages read.
        assertEquals(2, host.server.state.getJSONArray("messages").getJSONObject(0).getIntValue("status"));
        assertEquals(2, host.server.state.getJSONArray("messages").getJSONObject(1).getIntValue("status"));
        list.finish();
        host.waitFor(HomeActivity.class, 3000);
        host.idle(1000);
        // With those messages read, home switches back to the plain message icon.
        assertEquals(R.mipmap.home_msg_enter, shadowOf(((ImageView) home.findViewById(R.id.msgEnter)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void withNoMessagesTheListSaysSo() {
        // The second user has no messages, so the list shows its empty layout.
        host.startLoggedIn("13800000002", "222222");
        host.click(R.id.msgEnter);
        MessageListActivity list = host.waitFor(MessageListActivity.class, 3000);
        host.idle(1000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noMessageLl).getVisibility());
    }

    @Test
    public void aPushedMessageOpensItsDetailThroughHome() {
        host.startLoggedIn("13800000001", "123456");
        // The app's launch intent with push extras stands for a tap on a notification.
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("from", "push").putExtra("recordId", "MSG002").putExtra("type", "1");
        // A second host over the same server: its requests land in the same log, and it sees the
        // same state.
        AppHost next = new AppHost(host.server);
        next.launch(push);
        // The long wait covers the launch going through the app's start screens and home before
        // the detail opens.
        MessageDetailActivity detail = next.waitFor(MessageDetailActivity.class, 10000);
        assertEquals("MSG002", detail.getIntent().getStringExtra("recordId"));
        assertEquals("1", detail.getIntent().getStringExtra("type"));
        next.idle(1000);
        assertEquals(2, host.server.state.getJSONArray("messages").getJSONObject(1).getIntValue("status"));
        // Exactly one detail start and one detail query show that the push was handled once.
        assertEquals(1, java.util.Collections.frequency(next.started, MessageDetailActivity.class));
        assertEquals(1, java.util.Collections.frequency(host.server.log, "app-server.example /user/queryByMsgId"));
        // Home brought back by a later screen does not open the pushed message again.
        detail.finish();
        HomeActivity home = next.waitFor(HomeActivity.class, 3000);
        // Home started again from itself must stay on top, because the push extras are not acted
        // on a second time.
        home.startActivity(new Intent(home, HomeActivity.class));
        next.idle(1000);
        assertEquals(home, next.top());
        assertEquals(1, java.util.Collections.frequency(next.started, MessageDetailActivity.class));
    }

    @Test
    public void scanningALinkOpensItAndOtherTextIsShown() {
        host.startLoggedIn("13800000001", "123456");
        // A scanned URL opens in the web view screen.
        scan("http://app-server.example/html/wiki.html");
        WebViewActivity page = host.waitFor(WebViewActivity.class, 3000);
        assertEquals(SERVER + "html/wiki.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.finish();
        host.idle(300);

        // Text that is not a link returns to home and is shown in a dialog.
        scan("燃气表 20180001");
        host.waitFor(HomeActivity.class, 3000);
        List<String> texts = AppHost.texts(host.latestDialog().getWindow().getDecorView());
        assertTrue(texts.contains("燃气表 20180001"));
    }

    private void scan(String text) {
        // The capture screen is driven by filling its text field and pressing its button, instead
        // of using a camera.
        host.click(R.id.code_scan_imgbtn);
        CaptureActivity capture = host.waitFor(CaptureActivity.class, 3000);
        View root = capture.getWindow().getDecorView();
        ((EditText) AppHost.find(root, EditText.class)).setText(text);
        AppHost.find(root, Button.class).performClick();
        host.idle(500);
    }

    /**
     * Grid pages are sorted by their first item's menuOrder, so index 0 is the first menu page
     * whatever order the pager holds them in. Integer.parseInt throws if a menuOrder is not a
     * number.
     */
    private static List<GridView> grids(Activity home) {
        List<GridView> grids = new ArrayList<>();
        AppHost.collect(home.findViewById(R.id.viewPager), GridView.class, grids);
        grids.sort((a, b) -> Integer.parseInt(((HomeMenu) a.getAdapter().getItem(0)).getMenuOrder())
                - Integer.parseInt(((HomeMenu) b.getAdapter().getItem(0)).getMenuOrder()));
        return grids;
    }

    private static void clickFirst(View pager) {
        List<ImageView> images = new ArrayList<>();
        AppHost.collect(pager, ImageView.class, images);
        // Throws IndexOutOfBoundsException if the pager holds no ImageView.
        images.get(0).performClick();
    }

    private static String fetch(String url) throws Exception {
        // The \A delimiter makes the whole stream one token, so next() returns the full body. On
        // an empty body it throws NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
