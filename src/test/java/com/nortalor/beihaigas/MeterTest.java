/*
 * Robolectric tests for binding, managing, renaming and unbinding gas meters, for the menus that
 * pick a meter and for the gas usage charts. Each test starts from a logged-in user through
 * AppHost against its test server. Several tests first edit a user's meter list through meters(),
 * which returns the server's live array, and afterwards check both the app's cached user info and
 * the server's copy. The helpers find a manage page by its account number, read texts and icons
 * from list rows, and open the satellite menu. Bars, a Canvas subclass, records what a ColumnView
 * draws without painting, so bar heights, values and dates can be compared.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ext.SatelliteMenu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.activity.BindingMeterActivity;
import com.nortalor.beihaigas.activity.BindingMoreMeterActivity;
import com.nortalor.beihaigas.activity.EditNoteActivity;
import com.nortalor.beihaigas.activity.GasRecordActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.MeterBindDetailActivity;
import com.nortalor.beihaigas.activity.MeterListActivity;
import com.nortalor.beihaigas.activity.MeterManagerActivity;
import com.nortalor.beihaigas.activity.PayConfirmCodeActivity;
import com.nortalor.beihaigas.activity.PayConfirmIOTActivity;
import com.nortalor.beihaigas.activity.SelectMeterActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmICActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmMecActivity;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.view.widget.ColumnView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meters, from the app's start: bind one or several, manage, rename, unbind, pick a meter, gas
 * usage by day and month.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    /**
     * Replaced before every test through setUp.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        host.server.stop();
    }

    @Test
    public void bindingAMeterByItsNumberShowsItOnHome() {
        // This user has no meters, so the binding menu first asks, and its negative button goes on
        // to the binding screen.
        HomeActivity home = host.startLoggedIn("13800000002", "222222");
        host.tapMenu(home, "账户绑定");
        host.latestDialog().findViewById(R.id.doubleNegativeButton).performClick();
        host.waitFor(BindingMeterActivity.class, 3000);
        // This number matches no account, so the error dialog appears and the screen stays open
        // for another try.
        host.type(R.id.userNo, "12345678");
        host.click(R.id.bindingBtn);
        host.idle(1000);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("未查询到该户号的燃气表信息，请核对后重新输入"));
        host.latestDialog().dismiss();

        // This number matches a single account, which goes straight to the detail screen.
        host.type(R.id.userNo, "8800002");
        host.click(R.id.bindingBtn);
        MeterBindDetailActivity detail = host.waitFor(MeterBindDetailActivity.class, 3000);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("20180005", "李四", "燃气账户充值")));
        // Binding from the detail screen opens a popup whose name field is prefilled with the
        // account holder's name.
        host.click(R.id.bindingBtn);
        View popup = host.topWindow();
        assertEquals("李四", ((EditText) popup.findViewById(R.id.gasNameEdit)).getText().toString());
        ((EditText) popup.findViewById(R.id.gasNameEdit)).setText("新家");
        popup.findViewById(R.id.btnSure).performClick();
        host.waitFor(HomeActivity.class, 5000);
        host.idle(1000);
        // After binding, the app returns home; the cached info holds just the new meter, with its
        // server id and the typed name.
        assertEquals("燃气表绑定成功!", host.latestToast());
        List<MeterInfoPojo> meters = App.getInstance().getUserRelatedInfo().getMeterInfo();
        assertEquals(1, meters.size());
        assertEquals("AM5", meters.get(0).getAppMeterId());
        assertEquals("新家", meters.get(0).getNickName());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aNumberOfSeveralAccountsBindsEachChosenRowAndShowsItsResult() {
        HomeActivity home = host.startLoggedIn("13800000001", "123456");
        host.tapMenu(home, "账户绑定");
        ViewPager pager = host.waitFor(MeterManagerActivity.class, 3000).findViewById(R.id.viewpager);
        host.idle(500);
        // Moving to page 1 before adding sets up the later check that the rebuilt pages start
        // again at 0.
        pager.setCurrentItem(1);
        host.idle(300);
        host.click(R.id.topMenuRightLL);
        host.waitFor(BindingMeterActivity.class, 3000);
        // This number covers several accounts, so the multi-account screen opens.
        host.type(R.id.userNo, "8800001");
        host.click(R.id.bindingBtn);
        BindingMoreMeterActivity more = host.waitFor(BindingMoreMeterActivity.class, 3000);
        host.idle(500);
        ListView rows = more.findViewById(R.id.oneClickList);
        assertEquals(4, rows.getChildCount());
        // Each row names what the meter's type is paid with, as MeterTypeEnum does.
        assertEquals(Arrays.asList("物联网充值", "IC卡购气", "账单缴费"), Arrays.asList(label(rows, 0), label(rows, 1), label(rows, 2)));

        // Tapping the fourth row marks it chosen, which shows in its icon.
        rows.getChildAt(3).findViewById(R.id.mainLayout).performClick();
        host.idle(1000);
        assertEquals(R.mipmap.choose, icon(rows, 3));
        host.click(R.id.bindingBtn);
        host.idle(1500);
        // After binding, each of the first three rows shows the failure icon.
        for (int i = 0; i < 3; i++) {
            assertEquals(R.mipmap.meterbind_fail, icon(rows, i));
        }
        // Once results are shown, the same button returns to the manage screen.
        assertEquals("确定并返回", ((TextView) more.findViewById(R.id.bindingBtnText)).getText().toString());
        host.click(R.id.bindingBtn);
        host.waitFor(MeterManagerActivity.class, 3000);
        host.idle(1000);
        // The new meter becomes the fourth page and the fourth cached meter.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("AM4", App.getInstance().getUserRelatedInfo().getMeterInfo().get(3).getAppMeterId());
        // The rebuilt pages start again at the first one, and so do its actions.
        assertEquals(0, pager.getCurrentItem());
        // The pos extra is the meter's index in the cached list; here 20180001 is at index 0.
        page(pager, "20180001").findViewById(R.id.payTxt).performClick();
        assertEquals(0, host.waitFor(PayConfirmIOTActivity.class, 3000).getIntent().getIntExtra("pos", -1));
    }

    @Test
    public void managingMetersShowsEachPageWithIotDetailsAndPaysByType() {
        // The last meter is a mechanical one of the older type "1", paid by its bills as type "6" is.
        meters("U9001").getJSONObject(6).put("gasmeterType", "1");
        MeterManagerActivity manager = openManager();
        ViewPager pager = manager.findViewById(R.id.viewpager);
        // This user has seven meters, one page each.
        assertEquals(7, pager.getAdapter().getCount());
        // The IoT page shows name, balance, valve state and battery state; both states are checked
        // by the drawable's source resource.
        View iot = page(pager, "30090003");
        assertEquals("老宅", text(iot, R.id.meterName));
        assertEquals("余额：128.50元", text(iot, R.id.balance));
        assertEquals(R.mipmap.valve_off, shadowOf(((ImageView) iot.findViewById(R.id.valve)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.electric_lack, shadowOf(((ImageView) iot.findViewById(R.id.meterElectric)).getDrawable()).getCreatedFromResId());

        // Expected pay screen and account number for each pager position in order; the pos extra
        // must equal that position.
        Class<?>[] payScreens = {PayConfirmIOTActivity.class, PayConfirmIOTActivity.class, PayConfirmIOTActivity.class,
                PayConfirmICActivity.class, PayConfirmMecActivity.class, PayConfirmCodeActivity.class, PayConfirmMecActivity.class};
        String[] codes = {"30090003", "30090001", "30090002", "30090004", "30090005", "30090006", "30090007"};
        for (int i = 0; i < payScreens.length; i++) {
            pager.setCurrentItem(i);
            // Each page is selected first, so that the pager has built it before page() looks for
            // it.
            host.idle(300);
            page(pager, codes[i]).findViewById(R.id.payTxt).performClick();
            host.idle(500);
            Activity pay = host.top();
            assertEquals(payScreens[i], pay.getClass());
            assertEquals(i, pay.getIntent().getIntExtra("pos", -1));
            pay.finish();
            host.waitFor(MeterManagerActivity.class, 3000);
        }
    }

    @Test
    public void renamingAMeterShowsTheNewNameOnManageAndHome() {
        MeterManagerActivity manager = openManager();
        ViewPager pager = manager.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        host.idle(300);
        // Item 1 of the satellite menu opens the name editor for the current page, prefilled with
        // its name.
        satellite(manager, 1);
        EditNoteActivity edit = host.waitFor(EditNoteActivity.class, 3000);
        assertEquals("家里", ((EditText) edit.findViewById(R.id.nameEdit)).getText().toString());
        host.type(R.id.nameEdit, "海边的家");
        // Saving returns to the manage screen with a toast, and that page shows the new name.
        host.click(R.id.topMenuRightTv);
        host.waitFor(MeterManagerActivity.class, 3000);
        assertEquals("燃气表名称修改成功！", host.latestToast());
        assertEquals("海边的家", text(page(pager, "30090001"), R.id.meterName));

        // Back on home, the new name is in both the cached meter list and the server's stored
        // meter.
        manager.finish();
        host.waitFor(HomeActivity.class, 3000);
        host.idle(1000);
        assertEquals("海边的家", App.getInstance().getUserRelatedInfo().getMeterInfo().get(1).getNickName());
        assertEquals("海边的家", meters("U9001").getJSONObject(1).getString("nickName"));
    }

    @Test
    public void unbindingRemovesThePageAndUnbindingTheLastMeterGoesHome() {
        // This user has exactly two meters, so two unbinds empty the list.
        HomeActivity home = host.startLoggedIn("13800009002", "123456");
        host.tapMenu(home, "账户绑定");
        MeterManagerActivity manager = host.waitFor(MeterManagerActivity.class, 3000);
        host.idle(500);
        ViewPager pager = manager.findViewById(R.id.viewpager);
        satellite(manager, 0);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("确定要删除该燃气表吗？"));
        // The negative button confirms the unbind here, and the page and the server entry are both
        // removed.
        host.latestDialog().findViewById(R.id.doubleNegativeButton).performClick();
        host.idle(1000);
        assertEquals("燃气表解绑成功！", host.latestToast());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("30090012", text(page(pager, "30090012"), R.id.archivesCode));
        assertEquals(1, meters("U9002").size());
        // The page left takes a new name.
        satellite(manager, 1);
        host.waitFor(EditNoteActivity.class, 3000);
        host.type(R.id.nameEdit, "店里");
        host.click(R.id.topMenuRightTv);
        host.waitFor(MeterManagerActivity.class, 3000);
        assertEquals("店里", text(page(pager, "30090012"), R.id.meterName));

        // Unbinding the last meter returns home, and the binding menu then offers to bind.
        satellite(manager, 0);
        host.latestDialog().findViewById(R.id.doubleNegativeButton).performClick();
        host.waitFor(HomeActivity.class, 3000);
        host.idle(1000);
        assertEquals(0, App.getInstance().getUserRelatedInfo().getMeterInfo().size());
        host.tapMenu(home, "账户绑定");
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("您暂未绑表,是否去绑定"));
    }

    @Test
    public void menusForOneMeterTypeGoStraightOnOrListTheMetersOfThatType() {
        HomeActivity home = host.startLoggedIn("13800009001", "123456");
        // This user has a single IC meter, so the menu skips the picker and opens its pay screen
        // with its list index, 3.
        host.tapMenu(home, "IC卡购气");
        host.idle(500);
        assertEquals(PayConfirmICActivity.class, host.top().getClass());
        assertEquals(3, host.top().getIntent().getIntExtra("pos", -1));
        host.top().finish();
        host.waitFor(HomeActivity.class, 3000);

        // With several IoT meters the menu lists them by name. Row 1 maps to meter index 2, so row
        // and index differ.
        host.tapMenu(home, "物联网充值");
        SelectMeterActivity select = host.waitFor(SelectMeterActivity.class, 3000);
        ListView list = select.findViewById(R.id.meterLV);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Arrays.asList("家里", "公司", "新房"), Arrays.asList(nickName(list, 0), nickName(list, 1), nickName(list, 2)));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PayConfirmIOTActivity pay = host.waitFor(PayConfirmIOTActivity.class, 3000);
        assertEquals(2, pay.getIntent().getIntExtra("pos", -1));
    }

    @Test
    public void gasUsageShowsDaysAndMonthsOfThePickedMeterInScaledBars() {
        GasRecordActivity record = openGasRecord(0);
        ViewPager pager = record.findViewById(R.id.gasViewpager);
        // 10 days of usage: a page of 7 and a page of 3, each bar scaled to the largest, 12.
        assertEquals(2, pager.getAdapter().getCount());
        // bars finds the chart page drawn with 7 bars, the first page of days.
        Bars week = bars(pager, 7);
        assertEquals(Arrays.asList("9", "12", "4", "7", "10", "3", "8"), week.values);
        assertEquals("12-27", week.dates.get(0));
        // Bar 1 holds the largest value, 12, so its height is the full bar height, dp_300 minus
        // dp_100.
        float full = week.heights.get(1);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_300)
                - RuntimeEnvironment.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_100), full, 0.01);
        // Other bars scale linearly: value 9 gives 9/12 of the full height, so a 200 px full bar
        // would give 150 px.
        assertEquals(full * 9 / 12, week.heights.get(0), 0.01);
        // The right arrow moves to the second page, which has the remaining three days.
        host.click(R.id.right);
        host.idle(500);
        assertEquals(Arrays.asList("11", "6", "5"), bars(pager, 3).values);

        // The switch button changes to months: two months fit on one page, with labels of
        // two-digit year and month.
        host.click(R.id.changeBtn);
        host.idle(1500);
        assertEquals(1, pager.getAdapter().getCount());
        Bars months = bars(pager, 2);
        assertEquals(Arrays.asList("42", "33"), months.values);
        assertEquals(Arrays.asList("25-12", "26-01"), months.dates);

        // The picker lists the IoT meters (the type-3 one too), then the other ones; the picked
        // one's usage shows.
        host.click(R.id.selectLayout);
        // The picker is the top window; it lists four meters, and row 2 is the one numbered
        // 30090002.
        ListView names = host.topWindow().findViewById(R.id.watchView);
        assertEquals(4, names.getAdapter().getCount());
        names.performItemClick(names.getAdapter().getView(2, null, names), 2, 2);
        host.idle(1500);
        assertEquals("户号：30090002", ((TextView) record.findViewById(R.id.businessId)).getText().toString());
        // That meter's day readings fill four pages.
        assertEquals(4, pager.getAdapter().getCount());
        host.click(R.id.selectLayout);
        names = host.topWindow().findViewById(R.id.watchView);
        // Reopened after the pick, the picker lists three entries.
        assertEquals(3, names.getAdapter().getCount());
        host.click(R.id.changeBtn);
        host.idle(1500);
        assertEquals(2, pager.getAdapter().getCount());
        // The month chart starts at its first page, from which the arrow goes on.
        host.click(R.id.right);
        host.idle(500);
        // Page 1 after one arrow tap shows the month chart had reset to page 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aType3IotMeterWithNoUsageShowsNoPagesByDayOrMonth() {
        // The user's only IoT meter is 老宅 (type 3, no readings), paid from the manage screen.
        meters("U9001").removeIf(meter -> "5".equals(((JSONObject) meter).getString("gasmeterType")));
        MeterManagerActivity manager = openManager();
        page(manager.findViewById(R.id.viewpager), "30090003").findViewById(R.id.payTxt).performClick();
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        host.idle(500);
        host.click(R.id.rl_analysis);
        GasRecordActivity record = host.waitFor(GasRecordActivity.class, 3000);
        host.idle(1500);
        ViewPager pager = record.findViewById(R.id.gasViewpager);
        // With no readings there are no pages, and switching to months keeps this screen on top
        // with still none.
        assertEquals(0, pager.getAdapter().getCount());
        host.click(R.id.changeBtn);
        host.idle(1500);
        assertEquals(record, host.top());
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void meterListRunsWhenStartedByIntentAndPaysThePickedMeter() {
        host.startLoggedIn("13800009001", "123456");
        // Index 4 of the cached list is the mechanical meter the intent passes.
        MeterInfoPojo shop = App.getInstance().getUserRelatedInfo().getMeterInfo().get(4);
        // meterIndex maps each row of meterList back to its index in the cached list, so row 0
        // pays with pos 4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterListActivity.class)
                .putExtra("meterType", MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER)
                .putExtra("meterList", new ArrayList<>(Arrays.asList(shop)))
                .putExtra("meterIndex", new int[]{4});
        MeterListActivity list = (MeterListActivity) host.launch(intent);
        host.idle(500);
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("店铺", "档案编号：30090005")));
        ListView rows = list.findViewById(R.id.meter_list);
        // getChildAt(0) works because the single row has been laid out.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        PayConfirmMecActivity pay = host.waitFor(PayConfirmMecActivity.class, 3000);
        assertEquals(4, pay.getIntent().getIntExtra("pos", -1));
    }

    private MeterManagerActivity openManager() {
        // This user, U9001 on the server, has seven meters; the idle gives the manage pages time
        // to build.
        HomeActivity home = host.startLoggedIn("13800009001", "123456");
        host.tapMenu(home, "账户绑定");
        MeterManagerActivity manager = host.waitFor(MeterManagerActivity.class, 3000);
        host.idle(1000);
        return manager;
    }

    /** The IoT menu, the picked meter's pay screen, then its usage. */
    private GasRecordActivity openGasRecord(int row) {
        // Picks the row-th entry of the IoT meter list, then opens usage from that meter's pay
        // screen.
        HomeActivity home = host.startLoggedIn("13800009001", "123456");
        host.tapMenu(home, "物联网充值");
        ListView list = host.waitFor(SelectMeterActivity.class, 3000).findViewById(R.id.meterLV);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        host.idle(500);
        host.click(R.id.rl_analysis);
        GasRecordActivity record = host.waitFor(GasRecordActivity.class, 3000);
        host.idle(1500);
        return record;
    }

    /** The user's bound meters as the server keeps them. */
    private JSONArray meters(String userId) {
        // Returns the server's own array, so edits made before login change what the app later
        // loads. An unknown id fails the test, naming that id.
        for (Object user : host.server.state.getJSONArray("users")) {
            if (userId.equals(((JSONObject) user).getString("userId"))) {
                return ((JSONObject) user).getJSONArray("meterInfo");
            }
        }
        throw new AssertionError(userId);
    }

    /** Opens the satellite menu and taps its item (0 unbind, 1 rename). */
    private void satellite(Activity manager, int item) {
        SatelliteMenu menu = manager.findViewById(R.id.menu2);
        // Child 1 is the button that opens the menu; child 0 holds the items, indexed by item.
        menu.getChildAt(1).performClick();
        ((ViewGroup) menu.getChildAt(0)).getChildAt(item).performClick();
        host.idle(300);
    }

    /** The manage screen's page of the meter with this account number. */
    private static View page(ViewPager pager, String archivesCode) {
        // Only pages the ViewPager has built are its children, so a page far from the current one
        // is not found and the test fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (archivesCode.equals(text(pager.getChildAt(i), R.id.archivesCode))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + archivesCode);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String label(ListView rows, int i) {
        return text(rows.getChildAt(i), R.id.paytype);
    }

    private static int icon(ListView rows, int i) {
        // Returns the resource id the row's selection icon was created from, so icons are compared
        // by resource.
        return shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.isChoosen)).getDrawable()).getCreatedFromResId();
    }

    private static String nickName(ListView list, int i) {
        // The row is built fresh by the adapter, so rows that are not laid out can be read too.
        return text(list.getAdapter().getView(i, null, list), R.id.nickNameTV);
    }

    /** What a chart draws: its bars' heights, the values above them and the dates below. */
    private static class Bars extends Canvas {
        /**
         * Heights come only from vertical lines, as start minus stop y, which is positive for bars
         * drawn upward.
         */
        final List<Float> heights = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        final List<String> dates = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            if (startX == stopX) {
                heights.add(startY - stopY);
            }
        }

        /**
         * While there are fewer values than bars, a text counts as a value; after that it counts
         * as a date. Each value must therefore be drawn after its bar, and dates only once every
         * bar has its value.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            (values.size() < heights.size() ? values : dates).add(text);
        }
    }

    /** The drawing of the usage chart in the pager that has this many bars. */
    private static Bars bars(ViewPager pager, int count) {
        // Each chart page the pager holds is drawn into a new Bars, and the first one with count
        // bars is returned, which tells adjacent pages apart.
        List<ColumnView> charts = new ArrayList<>();
        AppHost.collect(pager, ColumnView.class, charts);
        for (ColumnView chart : charts) {
            Bars bars = new Bars();
            chart.draw(bars);
            if (bars.heights.size() == count) {
                return bars;
            }
        }
        // The failure names the wanted bar count and how many charts were checked.
        throw new AssertionError("no chart of " + count + " bars among " + charts.size());
    }

}
