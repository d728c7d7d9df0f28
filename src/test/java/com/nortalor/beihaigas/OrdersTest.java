/*
 * Drives the app's orders tab end to end under Robolectric, one fresh AppHost per test, and checks
 * what the screens show against the server's shared "orders" array. Tests either add records to
 * that array directly or let the app's own pay screens create them, then keep the returned
 * JSONObject to read the fields the app later changes. The helpers all act on host.top(), so they
 * must run in the order the screens appear: ordersTab before rows or open, open before reading
 * details, and back or waitFor before acting on the previous screen. tearDown clears the static
 * pay flag and stops the server.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.activity.ChoosePayForGasHisActivity;
import com.nortalor.beihaigas.activity.ChoosePayForPhoneHisActivity;
import com.nortalor.beihaigas.activity.FillBankCardInfoActivity;
import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.OrderDetailsActivity;
import com.nortalor.beihaigas.activity.PayConfirmIOTActivity;
import com.nortalor.beihaigas.activity.PaySuccessOtherActivity;
import com.nortalor.beihaigas.activity.seltaza.NewWriteCardActivity;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Enums.CardReaderType;
import com.nortalor.beihaigas.utils.GoldUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CardReader;
import standin.IcCard;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The orders tab, from the app's start: the incomplete and complete lists page by page, closing an
 * order, its details per business, paying a pending order from them and writing a paid IC purchase.
 * Orders are those the pay screens make; where a test is about the list, it adds orders to the
 * stand-in server's state as the order paths record them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Replaced in setUp for every test, so each test starts from its own server state and reader.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // PayTask's paid flag is static, so a test that set it true would otherwise leave later
        // tests paying at once.
        PayTask.setTestPaid(false);
        // Stopping the server here ends the server each host started, whether the test passed or
        // failed.
        host.server.stop();
    }

    @Test
    public void theListsShowEachOrdersBusinessTimeAmountAndStatePageByPage() {
        // Seven complete orders for this user, one per day; with the four newer complete orders
        // the server already holds for U4001 this gives eleven, so the first page shows ten.
        for (int i = 1; i <= 7; i++) {
            addOrder("U4001", "1000006", "IC卡购气", "2026-01-0" + i + " 10:00:00", "32.00", 1, "交易完成");
        }
        HomeActivity home = host.startLoggedIn("13800004001", "123456");
        ordersTab(home);
        // The incomplete tab is the one shown first, and its only row is the pending order the
        // server already holds.
        assertEquals(Collections.singletonList("[IC卡购气, 04-15 12:00, 50.00, 待支付]"), rows());
        tap(R.id.completeOrder);
        List<String> complete = rows();
        assertEquals(10, complete.size());
        assertEquals("[IC卡购气, 04-02 08:15, 160.00, 交易完成]", complete.get(0));
        // Index 4 is the newest added order, after the four newer rows already held, which shows
        // the list runs newest first.
        assertEquals("[IC卡购气, 01-07 10:00, 32.00, 交易完成]", complete.get(4));
        // A pull up fetches the next page, which holds only the oldest added order, so the list
        // grows from ten to eleven.
        pull(false);
        assertEquals(11, rows().size());
        assertEquals("[IC卡购气, 01-01 10:00, 32.00, 交易完成]", rows().get(10));
        // A further page has nothing, so the toast shows and the rows stay as they were.
        pull(false);
        assertEquals("没有更多数据了！", host.latestToast());
        assertEquals(11, rows().size());
    }

    @Test
    public void withNoOrdersBothListsShowTheEmptyView() {
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        ordersTab(home);
        assertTrue(host.top().findViewById(R.id.emptyLayout).isShown());
        tap(R.id.completeOrder);
        assertTrue(host.top().findViewById(R.id.emptyLayout).isShown());
        // rows() only reads lists that are shown, so when the empty view is shown it returns
        // nothing.
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void closingAnOrderTakesItOffTheListButAnOrderBeingWrittenStays() {
        // Status 3 is an order being written to a card; it joins the pending order the server
        // already holds.
        addOrder("U4001", "1000006", "IC卡购气", "2026-04-20 09:00:00", "48.00", 3, "待写卡");
        HomeActivity home = host.startLoggedIn("13800004001", "123456");
        ordersTab(home);
        assertEquals(2, rows().size());
        // Row 0 is the newer order being written, which cannot be closed; row 1 is the pending
        // order, which can.
        close(0);
        assertEquals("订单状态为处理中状态，无法删除", host.latestToast());
        close(1);
        assertEquals(Collections.singletonList("[IC卡购气, 04-20 09:00, 48.00, 待写卡]"), rows());
        // A pull down reloads from the server, so the close must have been stored there, not just
        // removed from the view.
        pull(true);
        assertEquals(Collections.singletonList("[IC卡购气, 04-20 09:00, 48.00, 待写卡]"), rows());
        // Closing sets the server record's transactionStatus to 2.
        assertEquals(2, order("T20260415120000005").getIntValue("transactionStatus"));
    }

    @Test
    public void aClosedOrderIsCancelledWithNothingToPayAndClosingItAgainRemovesIt() {
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        // Creates the pending order through the app's own top-up path, so the record has the
        // fields that path writes.
        leaveATopUpUnpaid(home, "30");
        ordersTab(home);
        close(0);
        tap(R.id.completeOrder);
        // The row shows characters 5 to 15 of lastModifyTime, dropping the year and the seconds,
        // so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm".
        assertEquals(Collections.singletonList("[物联网表充值, " + lastOrder().getString("lastModifyTime").substring(5, 16)
                + ", 30.00, 已取消]"), rows());
        OrderDetailsActivity details = open(0);
        assertEquals("已取消", text(R.id.pay));
        tap(R.id.pay);
        // For a cancelled order the pay button only shows the state; tapping it starts no screen.
        assertSame(details, host.top());
        details.finish();
        host.waitFor(HomeActivity.class, 3000);
        // A second close on the complete list removes the order outright, and the server marks the
        // record closed.
        close(0);
        pull(true);
        assertEquals(Collections.emptyList(), rows());
        assertTrue(lastOrder().getBooleanValue("closed"));
    }

    @Test
    public void theDetailsShowTheFieldsOfEachBusiness() {
        // Both the SDK flag and the server's testPayResult are set so the top-up ends paid and
        // lands in the complete list.
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        payTopUp(home);
        // Each business keeps its own detail fields, added to the record after addOrder builds the
        // common ones.
        JSONObject phone = addOrder("U2001", "1000005", "话费充值", "2026-12-01 08:00:00", "49.80", 0, "待付款");
        phone.putAll(JSON.parseObject("{\"mobilePhone\":\"13800002001\",\"mobilePhoneHolder\":\"周一\",\"facePrice\":\"50\"}"));
        JSONObject water = addOrder("U2001", "1000003", "水费缴纳", "2026-11-01 08:00:00", "36.50", 1, "已完成");
        water.putAll(JSON.parseObject("{\"paymentNumber\":\"W0001\",\"companyName\":\"北海水务\",\"payType\":\"微信支付\"}"));
        ordersTab(home);
        tap(R.id.completeOrder);
        open(0);
        // Gives the detail request time to answer before the fields are read.
        host.idle(600);
        assertEquals(Arrays.asList("新家", "户号：20190001", "100.00", "北海燃气有限公司", "支付宝支付", "物联网表充值", "已完成"),
                texts(R.id.name, R.id.businessId, R.id.businessMoney, R.id.companyName, R.id.payWay, R.id.businessType, R.id.pay));
        back();
        open(1);
        host.idle(600);
        // For this business the details show the payment number and the full lastModifyTime.
        assertEquals(Arrays.asList("W0001", "36.50", "北海水务", "微信支付", "水费缴纳", "2026-11-01 08:00:00", "交易完成"),
                texts(R.id.businessId, R.id.businessMoney, R.id.companyName, R.id.payWay, R.id.businessType, R.id.businessTime, R.id.pay));
        back();
        tap(R.id.inCompleteOrder);
        open(0);
        host.idle(600);
        assertEquals(Arrays.asList("周一", "13800002001", "49.80", "50", "话费充值", "立即付款"),
                texts(R.id.name, R.id.businessId, R.id.businessMoney, R.id.payNumber, R.id.businessType, R.id.pay));
        // An unpaid order hides the row that names how it was paid.
        assertFalse(host.top().findViewById(R.id.payTypeRow).isShown());
    }

    @Test
    public void aFailedDetailRequestShowsTheServersMessage() {
        HomeActivity home = host.startLoggedIn("13800004001", "123456");
        ordersTab(home);
        // Removing the record after the list loaded keeps the row on screen but makes the detail
        // request for it fail.
        host.server.state.getJSONArray("orders").remove(order("T20260415120000005"));
        open(0);
        // The failure text comes from the server's answer and shows in the single-message dialog.
        assertEquals("交易不存在", ((TextView) host.latestDialog().findViewById(R.id.singleMessage)).getText().toString());
    }

    @Test
    public void aPendingOrderIsPaidFromItsDetailsAndTheResultShows() {
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        leaveATopUpUnpaid(home, "30");
        // Kept as the server's own record, so the status the payment writes into it can be read
        // afterwards.
        JSONObject topUp = lastOrder();
        JSONObject phone = addOrder("U2001", "1000005", "话费充值", "2026-12-01 08:00:00", "49.80", 0, "待付款");
        phone.putAll(JSON.parseObject("{\"mobilePhone\":\"13800002001\",\"mobilePhoneHolder\":\"周一\",\"facePrice\":\"50\"}"));
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        // Both the SDK flag and testPayResult are set before paying, so the channel completes at
        // once.
        payFromDetails("物联网表充值", ChoosePayForGasHisActivity.class, "支付宝");
        host.idle(2000);
        assertEquals(Arrays.asList("充值成功，充值金额将在24小时内充到您燃气表上。", "返回"), resultTexts());
        // Status 1 is the completed state, written into the same record the test kept.
        assertEquals(1, topUp.getIntValue("transactionStatus"));
        // The orders list the payment left behind reloads when it shows again.
        assertTrue(GoldUtil.getGoldUtils().isNeedRefreshOrders());
        // Closing the result dialog returns toward home, which payFromDetails waits for before the
        // next payment.
        host.latestDialog().findViewById(R.id.doneBtn).performClick();

        payFromDetails("话费充值", ChoosePayForPhoneHisActivity.class, "支付宝");
        host.idle(2000);
        assertEquals(1, phone.getIntValue("transactionStatus"));
        assertTrue(GoldUtil.getGoldUtils().isNeedRefreshOrders());
        host.latestDialog().findViewById(R.id.doneBtn).performClick();
        ordersTab(host.waitFor(HomeActivity.class, 3000));
        // With both orders paid and the flag set, the reloaded incomplete list is empty.
        assertTrue(host.top().findViewById(R.id.emptyLayout).isShown());
    }

    @Test
    public void aPendingOrderPaidWithASavedCardGetsTheResultOfItsOwnBusiness() {
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        leaveATopUpUnpaid(home, "30");
        host.server.state.put("testPayResult", "paid");
        // A saved card row is labelled by its last digits; paying with it asks for an SMS code.
        payFromDetails("物联网表充值", ChoosePayForGasHisActivity.class, "(尾号2001)");
        host.waitFor(GetAuthCodeActivity.class, 3000);
        host.idle(500);
        // The server keeps each phone's latest code under smsCodes, so the test types the code the
        // server sent.
        host.type(R.id.checkwordEt, host.server.state.getJSONObject("smsCodes").getString("13800002001"));
        tap(R.id.verifyBtn);
        host.waitFor(PaySuccessOtherActivity.class, 3000);
        host.idle(1500);
        assertEquals("付款成功", text(R.id.payResultTv));
        assertEquals(1, lastOrder().getIntValue("transactionStatus"));
    }

    @Test
    public void aNewCardForEPayIsSignedForTheOrdersOwnBusiness() {
        List<String> signedFor = new ArrayList<>();
        // Records the business code of each signing request, then fails it so the flow stops at
        // the card form.
        host.server.on("transaction/epaySignInfoCommit", request -> {
            signedFor.add(request.param("busiCode"));
            throw new StandInServer.Fail("900100", "签约失败");
        });
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        leaveATopUpUnpaid(home, "30");
        JSONObject phone = addOrder("U2001", "1000005", "话费充值", "2026-12-01 08:00:00", "49.80", 0, "待付款");
        phone.putAll(JSON.parseObject("{\"mobilePhone\":\"13800002001\",\"mobilePhoneHolder\":\"周一\",\"facePrice\":\"50\"}"));
        payFromDetails("物联网表充值", ChoosePayForGasHisActivity.class, "其他银行卡");
        signNewCard();
        // Three back presses leave the card form, the channel list and the details, returning to
        // home for the next payment.
        back();
        back();
        back();
        payFromDetails("话费充值", ChoosePayForPhoneHisActivity.class, "其他银行卡");
        signNewCard();
        // Each order is signed for its own business code, in the order they were paid: the top-up
        // first, then the phone charge.
        assertEquals(Arrays.asList("1000010", "1000005"), signedFor);
    }

    @Test
    public void aPaidIcPurchaseIsWrittenFromItsDetails() {
        // Status 3 with paymentStatus 1 is a purchase already paid but not yet written; the meter
        // fields tell the write screen which card and meter to use.
        JSONObject paid = addOrder("U3001", "1000006", "IC卡购气", "2026-12-01 09:00:00", "32.00", 3, "待写卡");
        paid.putAll(JSON.parseObject("{\"paymentStatus\":1,\"appMeterId\":\"AM3001\",\"archivesCode\":\"30010001\",\"meterNickName\":"
                + "\"4442卡表\",\"meterNo\":\"MN30001\",\"companyCode\":\"BHRQ\",\"purchaseGas\":\"10\",\"icType\":\"01\",\"factoryCode\":\"F31\"}"));
        // The reader kind is set both on the host's reader and on the app's Constants so they
        // agree on the device.
        host.reader.kind = CardReader.Kind.WATCH;
        Constants.cardReaderType = CardReaderType.WATCH;
        // The card is issued from the server's first IC card record, so its contents match what
        // the server expects.
        host.reader.card = IcCard.issue(host.server.state.getJSONArray("icCards").getJSONObject(0));
        HomeActivity home = host.startLoggedIn("13800003001", "123456");
        // After login this user's unwritten purchase brings a dialog holding unWriteCancel;
        // cancelling it lets the write start from the details instead.
        host.until(() -> dialogWith(R.id.unWriteCancel) != null, 5000);
        dialogWith(R.id.unWriteCancel).findViewById(R.id.unWriteCancel).performClick();
        ordersTab(home);
        open(row("IC卡购气, 12-01 09:00, 32.00, 待写卡"));
        assertEquals("立即写卡", text(R.id.pay));
        tap(R.id.pay);
        Activity write = host.waitFor(NewWriteCardActivity.class, 5000);
        // Writing runs in steps; it is done once the button is enabled again and the screen shows
        // the completion text.
        host.until(() -> write.findViewById(R.id.cardpayBtn).isEnabled() && AppHost.texts(write.getWindow().getDecorView()).contains("写卡完成"), 60000);
        // The write adds one purchase to the card and raises its gas to the amount given.
        assertEquals(3, host.reader.card.purchases());
        assertEquals("22.50", host.reader.card.gas());
        assertEquals(1, paid.getIntValue("transactionStatus"));
    }

    /** An order as the order paths record it, added to the server's state. */
    private JSONObject addOrder(String userId, String businessCode, String describe, String time, String amount,
                                int status, String statusDescript) {
        // Defaults for fields the order paths record; callers override them with putAll on the
        // returned object.
        JSONObject order = JSON.parseObject("{\"payBatchNum\":\"\",\"buyCode\":\"\",\"paymentStatus\":0}");
        // The batch number is "T", the time's digits with every non-digit removed, and the last
        // two digits of the business code, so "1000006" adds "06".
        order.put("transactionBatchNum", "T" + time.replaceAll("\\D", "") + businessCode.substring(5));
        order.put("userId", userId);
        order.put("businessCode", businessCode);
        order.put("transactionDescribe", describe);
        order.put("lastModifyTime", time);
        order.put("amount", amount);
        order.put("transactionStatus", status);
        order.put("statusDescript", statusDescript);
        // The object itself goes into the live array, so later putAll calls by the caller show in
        // the server's answers.
        host.server.state.getJSONArray("orders").add(order);
        return order;
    }

    /**
     * Searches the server's orders by batch number and fails the test with an AssertionError
     * rather than returning null.
     */
    private JSONObject order(String transactionBatchNum) {
        for (Object o : host.server.state.getJSONArray("orders")) {
            if (transactionBatchNum.equals(((JSONObject) o).getString("transactionBatchNum"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(transactionBatchNum);
    }

    private JSONObject lastOrder() {
        // The last record added, which tests read right after the app created an order.
        return host.server.state.getJSONArray("orders").getJSONObject(host.server.state.getJSONArray("orders").size() - 1);
    }

    private void ordersTab(HomeActivity home) {
        ((FragmentTabHost) home.findViewById(R.id.tabHost)).setCurrentTab(1);
        host.idle(1000);
    }

    /** 物联网充值 from the home page, an amount, then the default channel (Alipay), which stays unpaid here. */
    private void leaveATopUpUnpaid(HomeActivity home, String amount) {
        ((FragmentTabHost) home.findViewById(R.id.tabHost)).setCurrentTab(0);
        host.tapMenu(home, "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        host.type(R.id.inputMoneyEt, amount);
        tap(R.id.paymentCheck);
        host.idle(1000);
        // Leaving the pay screen before paying keeps the order pending.
        back();
        host.waitFor(HomeActivity.class, 3000);
    }

    /** A top-up of 100 from the home page, paid through the default channel; back home from the result. */
    private void payTopUp(HomeActivity home) {
        host.tapMenu(home, "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        // The second preset amount is the top-up of 100.
        tap(R.id.moneyBtn2);
        tap(R.id.paymentCheck);
        host.idle(2000);
        // Closing the result dialog sends the app back to the home screen.
        host.latestDialog().findViewById(R.id.doneBtn).performClick();
        host.waitFor(HomeActivity.class, 3000);
    }

    /** From the incomplete order of this business, its details, 立即付款, then the (last) channel row with this label. */
    private void payFromDetails(String business, Class<? extends Activity> screen, String channel) {
        // Waits for home first, since callers may still be on another screen when they call this.
        ordersTab(host.waitFor(HomeActivity.class, 3000));
        open(row(business));
        tap(R.id.pay);
        Activity choose = host.waitFor(screen, 3000);
        host.idle(500);
        List<String> labels = new ArrayList<>();
        ListView channels = choose.findViewById(R.id.paymentType);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // Each label is read from a view the adapter builds for that index, so rows not laid
            // out on screen are included.
            labels.add(((TextView) channels.getAdapter().getView(i, null, channels).findViewById(R.id.choosepayTv)).getText().toString());
        }
        // lastIndexOf picks the last row with this label, so a label repeated in the list selects
        // its final row.
        int row = labels.lastIndexOf(channel);
        assertTrue(labels.toString(), row >= 0);
        // The click is given a fresh view for that index, as the list would for a tapped row.
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, row);
        host.idle(300);
    }

    /** The new card's form filled for a debit card, then 下一步. */
    private void signNewCard() {
        host.waitFor(FillBankCardInfoActivity.class, 3000);
        host.type(R.id.cardNumber, "6222021000007001");
        host.type(R.id.cardOwnerEt, "周一");
        host.type(R.id.IDCardNumberEt, "450502199001012001");
        host.type(R.id.phoneEt, "13800002001");
        tap(R.id.nextBtn);
        host.idle(500);
    }

    /** The shown list of the current tab, each row as its texts. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews()) {
            // AppHost.texts gives the row's texts in a list whose toString is the "[a, b, c]" form
            // the assertions match.
            rows.add(AppHost.texts(row).toString());
        }
        return rows;
    }

    private List<View> rowViews() {
        List<View> rows = new ArrayList<>();
        // Both lists are checked; only the one on the current tab is shown, so only it adds rows.
        for (int id : new int[]{R.id.inCompleteList, R.id.completeList}) {
            ListView list = host.top().findViewById(id);
            for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
                // Children that are hidden or have zero height are skipped, so only laid-out rows
                // are counted.
                if (list.getChildAt(i).isShown() && list.getChildAt(i).getHeight() > 0) {
                    // The orderItem inside each child is the view that takes taps and long
                    // presses.
                    rows.add(list.getChildAt(i).findViewById(R.id.orderItem));
                }
            }
        }
        return rows;
    }

    /** The index of the shown row that begins with these texts. */
    private int row(String begin) {
        for (int i = 0; i < rows().size(); i++) {
            // The "[" prefix anchors the match at the row's first text, so the string must begin
            // with the business name.
            if (rows().get(i).startsWith("[" + begin)) {
                return i;
            }
        }
        // The message lists every shown row, so a failure shows what the list held.
        throw new AssertionError(begin + " not in " + rows());
    }

    private OrderDetailsActivity open(int row) {
        rowViews().get(row).performClick();
        // The returned activity lets a caller compare it with host.top() or finish it.
        OrderDetailsActivity details = host.waitFor(OrderDetailsActivity.class, 3000);
        host.idle(500);
        return details;
    }

    /** Long press on a row, then 确定 in the question. */
    private void close(int row) {
        // A long press asks whether to close the order; the positive button confirms and the idle
        // waits for the request.
        rowViews().get(row).performLongClick();
        host.idle(100);
        host.latestDialog().findViewById(R.id.doublePositiveButton).performClick();
        host.idle(1000);
    }

    /** A pull on the current tab's list: down to reload, up for the next page. */
    private void pull(boolean down) {
        List<PullToRefreshScrollView> pulls = new ArrayList<>();
        // Every pull view in the window is collected; the last one shown is kept, which is the
        // current tab's list.
        AppHost.collect(host.top().getWindow().getDecorView(), PullToRefreshScrollView.class, pulls);
        PullToRefreshScrollView view = null;
        for (PullToRefreshScrollView v : pulls) {
            if (v.isShown()) {
                view = v;
            }
        }
        if (down) {
            // view stays null if no pull view is shown, so this fails with a NullPointerException
            // rather than an assertion.
            view.pullDown();
        } else {
            view.pullUp();
        }
        host.idle(1500);
    }

    private void back() {
        // onBackPressed is called on the top activity directly, as the back key would.
        host.top().onBackPressed();
        host.idle(300);
    }

    private void tap(int id) {
        View view = host.top().findViewById(id);
        // The assertion names the view, so a hidden or missing control fails here rather than
        // silently doing nothing.
        assertTrue("not shown: " + view, view != null && view.isShown());
        view.performClick();
        host.idle(300);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private List<String> texts(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(id));
        }
        return texts;
    }

    private List<String> resultTexts() {
        List<TextView> texts = new ArrayList<>();
        // Only texts shown inside queryingDoneLl are kept, so hidden result messages do not count.
        AppHost.collect(host.latestDialog().findViewById(R.id.queryingDoneLl), TextView.class, texts);
        List<String> shown = new ArrayList<>();
        for (TextView view : texts) {
            if (view.isShown()) {
                shown.add(view.getText().toString());
            }
        }
        return shown;
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards and returns the first still showing that holds
        // the view; null lets host.until keep polling.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }
}
