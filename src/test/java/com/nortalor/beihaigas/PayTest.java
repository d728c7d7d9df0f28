/*
 * Robolectric tests that drive the app's gas purchase and payment screens through AppHost. Each
 * test can edit host.server.state or set the static SDK hooks on PayTask, WXAPIFactory and
 * UMSocialService. It then logs a user in, opens a home menu entry and taps views on the top
 * activity. It checks screen text, dialogs and toasts, and the server's orders, meters, bills and
 * envelopes. setUp gives each test a new host, and tearDown restores the hooks and stops the
 * server.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.ChooseRedEnvelopeActivity;
import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.PayConfirmCodeActivity;
import com.nortalor.beihaigas.activity.PayConfirmIOTActivity;
import com.nortalor.beihaigas.activity.PaySuccessMeterActivity;
import com.nortalor.beihaigas.activity.PaySuccessOtherActivity;
import com.nortalor.beihaigas.activity.seltaza.ManualMeterReadingActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmMecActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.nortalor.beihaigas.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying gas and paying, from the app's start: IoT top-up, mechanical-meter bills, code meters,
 * reading reports, pay channels and the pay results. Payments are confirmed only where a test
 * says so: the SDK stand-ins' test hooks and the stand-in server's "testPayResult".
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Rebuilt by setUp before every test; all helpers below reach screens, dialogs and server
     * state through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // These hooks are set through static methods, so they are not tied to the host. Tests that
        // set nothing rely on these values: anAlipayPaymentLeftUnpaidKeepsTheOrderOpen needs an
        // unpaid Alipay result, and the share taps on the result screens need a cancelled share to
        // get "分享失败".
        PayTask.setTestPaid(false);
        WXAPIFactory.setTestInstalled(false);
        WXAPIFactory.setTestErrCode(-2);
        UMSocialService.setTestShareStatus(UMSocialService.ST_CODE_CANCEL);
        // Stopping the server frees its listening port before setUp builds the next host.
        host.server.stop();
    }

    @Test
    public void iotTopUpWithARedEnvelopePaidThroughAlipayRaisesTheBalance() {
        // The envelope belongs to U2001, the user logged in below, and its validity lies far
        // ahead; add appends it after the seeded envelopes, and it is read back by index after
        // payment.
        host.server.state.getJSONArray("redPacks").add(JSON.parseObject("{\"redPackId\":\"RP201\",\"redPackAMT\":\"5.00\","
                + "\"validity\":\"20991231\",\"redPackStatus\":\"2\",\"proprietorId\":\"U2001\",\"proprietorMobile\":\"13800002001\","
                + "\"actId\":\"ACT1\",\"getway\":\"1\",\"triggerId\":\"U2002\",\"triggerMobile\":\"13800002002\"}"));
        // Both hooks are needed for success: the Alipay result comes back paid, and the server's
        // pay status answers paid.
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        openMenu("13800002001", "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        assertEquals("余额\n35.60元", text(R.id.ic_balance));
        assertEquals("支付宝", text(R.id.payChannel));
        // moneyBtn2 picks 100.00, the order amount checked after payment.
        tap(R.id.moneyBtn2);
        // The user's envelopes are loaded: the largest below the amount is offered.
        assertEquals("5.00元", text(R.id.payRedEnvelope));
        tap(R.id.payRedEnvelopeChange);
        ChooseRedEnvelopeActivity choose = host.waitFor(ChooseRedEnvelopeActivity.class, 3000);
        host.idle(500);
        ListView envelopes = choose.findViewById(R.id.redEnvelopeList);
        // getView with a null convertView builds a fresh row; clicking its redEnvelopeBg picks
        // envelope 0 and leads back to the confirm screen.
        envelopes.getAdapter().getView(0, null, envelopes).findViewById(R.id.redEnvelopeBg).performClick();
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        // Picking the envelope by hand leaves the same 5.00 that was offered.
        assertEquals("5.00元", text(R.id.payRedEnvelope));

        tap(R.id.paymentCheck);
        host.idle(2000);
        assertEquals(Arrays.asList("充值成功，充值金额将在24小时内充到您燃气表上。", "返回"), dialogTexts());
        // The order's amounts show how the envelope was applied.
        JSONObject order = lastOrder();
        assertEquals("100.00", order.getString("amount"));
        // 100.00 - 5.00 = 95.00: the envelope lowers what is charged, not the amount ordered.
        assertEquals("95.00", order.getString("payAmount"));
        // Once used, the added envelope moves from status "2" to "3".
        assertEquals("3", host.server.state.getJSONArray("redPacks").getJSONObject(5).getString("redPackStatus"));

        // doneBtn leads back to HomeActivity; reopening the top-up screen loads the balance again.
        host.latestDialog().findViewById(R.id.doneBtn).performClick();
        HomeActivity home = host.waitFor(HomeActivity.class, 3000);
        host.tapMenu(home, "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        host.idle(500);
        // 35.60 + 100.00 = 135.60: the meter is credited with the full amount, not the 95.00 paid.
        assertEquals("余额\n135.60元", text(R.id.ic_balance));
    }

    @Test
    public void anAlipayPaymentLeftUnpaidKeepsTheOrderOpen() {
        // No hook is set, so Alipay gives the unpaid default restored by tearDown, and the app
        // reports a user cancel.
        openMenu("13800002001", "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        // The amount is typed by hand instead of taken from a preset button.
        host.type(R.id.inputMoneyEt, "30");
        tap(R.id.paymentCheck);
        host.idle(1000);
        assertEquals("用户取消", host.latestToast());
        JSONObject order = lastOrder();
        // The order exists with a batch number, but both statuses stay 0 and the meter balance is
        // untouched.
        assertEquals(0, order.getIntValue("transactionStatus"));
        assertEquals(0, order.getIntValue("paymentStatus"));
        assertFalse(order.getString("payBatchNum").isEmpty());
        assertEquals("35.60", meter("U2001").getString("balance"));
    }

    @Test
    public void aPaymentTheServerReportsFailedShowsTheFailure() {
        PayTask.setTestPaid(true);
        // Alipay reports paid, but the server's pay status says failed, so the failure comes from
        // the status query.
        host.server.state.put("testPayResult", "failed");
        // The first status query finds the server busy: it is asked again for the same transaction.
        StandInServer.Handler status = host.server.handler("transaction/getTransactionAndPayStatus");
        List<String> asked = new ArrayList<>();
        host.server.on("transaction/getTransactionAndPayStatus", request -> {
            asked.add(request.param("transactionBatchNum"));
            if (asked.size() == 1) {
                // A Fail is answered as an envelope with code 999999 and this message, not as an
                // HTTP error.
                throw new StandInServer.Fail("999999", "服务器繁忙");
            }
            return status.handle(request);
        });
        openMenu("13800002001", "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        tap(R.id.moneyBtn1);
        tap(R.id.paymentCheck);
        // The long idle leaves room for the second, retried query.
        host.idle(4000);
        assertEquals(Arrays.asList("付款失败，请到订单列表重新付款。", "返回"), dialogTexts());
        // There are exactly two queries, both for the order just made: the retry keeps the same
        // batch number.
        assertEquals(Arrays.asList(lastOrder().getString("transactionBatchNum"), lastOrder().getString("transactionBatchNum")), asked);
        assertEquals("35.60", meter("U2001").getString("balance"));
    }

    @Test
    public void aBillIsPaidThroughWeChatChosenFromTheChannels() {
        // WeChat is reported as installed, and its pay result as errCode 0, the SDK's success
        // code; tearDown puts back -2.
        WXAPIFactory.setTestInstalled(true);
        WXAPIFactory.setTestErrCode(0);
        host.server.state.put("testPayResult", "paid");
        openMenu("13800002002", "欠费缴纳");
        host.waitFor(PayConfirmMecActivity.class, 3000);
        host.idle(500);
        assertEquals("账户余额：\n10.00元", text(R.id.balance));
        assertEquals("1.20元", text(R.id.feeLateTV));
        // The whole debt is 145.20, as aBillTheBalanceCoversIsDeductedFromTheAccount shows. Less
        // the 10.00 balance, 135.20 is left to charge, and this includes the 1.20 late fee.
        assertEquals("135.20元", text(R.id.feeTotalTV));
        assertEquals(2, ((ListView) host.top().findViewById(R.id.billLV)).getAdapter().getCount());

        choosePay("微信支付");
        assertEquals("微信支付", text(R.id.payChannel));
        tap(R.id.paymentCheck);
        host.idle(2000);
        // host.started records launched activities; WXPayEntryActivity is where the WeChat SDK
        // delivers its pay result.
        assertTrue(host.started.contains(WXPayEntryActivity.class));
        assertEquals(Arrays.asList("缴费成功，感谢您的信任。", "返回"), dialogTexts());
        // The 10.00 balance also went into the bill, so it ends at 0.00 and both bills are
        // cleared.
        assertEquals("0.00", meter("U2002").getString("balance"));
        assertTrue(host.server.state.getJSONObject("bills").getJSONObject("AM2002").getJSONArray("feeRecordList").isEmpty());
    }

    @Test
    public void aBillTheBalanceCoversIsDeductedFromTheAccount() {
        // 200.00 covers the 145.20 owed, so nothing is left to charge through a channel.
        meter("U2002").put("balance", "200.00");
        openMenu("13800002002", "欠费缴纳");
        host.waitFor(PayConfirmMecActivity.class, 3000);
        host.idle(500);
        assertEquals("0.00元", text(R.id.feeTotalTV));
        tap(R.id.paymentCheck);
        host.idle(1000);
        // After a balance deduction the button reads 确定, not 返回 as after a channel payment.
        assertEquals(Arrays.asList("缴费成功，感谢您的信任。", "确定"), dialogTexts());
        // 200.00 - 145.20 = 54.80.
        assertEquals("54.80", meter("U2002").getString("balance"));
        assertEquals("余额抵扣", lastOrder().getString("payType"));
        assertEquals("145.20", lastOrder().getString("amount"));
        assertEquals(1, lastOrder().getIntValue("transactionStatus"));
    }

    @Test
    public void withoutABillTheScreenIsEmptyOrTakesAPrePaymentOfAtLeast30() {
        JSONObject bill = host.server.state.getJSONObject("bills").getJSONObject("AM2002");
        // With no bills and no pre-payment allowed, the screen shows only its empty view.
        bill.getJSONArray("feeRecordList").clear();
        bill.put("preRechargeFlag", "no");
        openMenu("13800002002", "欠费缴纳");
        PayConfirmMecActivity mec = host.waitFor(PayConfirmMecActivity.class, 3000);
        host.idle(500);
        assertTrue(mec.findViewById(R.id.emptyLL).isShown());
        // Finishing the screen returns to HomeActivity, where the menu is tapped again after the
        // flag changes.
        mec.finish();
        host.idle(300);

        bill.put("preRechargeFlag", "yes");
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        host.tapMenu(host.waitFor(HomeActivity.class, 3000), "欠费缴纳");
        host.waitFor(PayConfirmMecActivity.class, 3000);
        host.idle(500);
        assertTrue(host.top().findViewById(R.id.preFeeAount).isShown());
        // 20 is below the 30 minimum.
        host.type(R.id.preFeeAount, "20");
        tap(R.id.paymentCheck);
        assertEquals("预存金额不能小于30元，请检查后重新输入！", host.latestToast());
        // A lone dot is not a number and gets the same message.
        host.type(R.id.preFeeAount, ".");
        tap(R.id.paymentCheck);
        assertEquals("预存金额不能小于30元，请检查后重新输入！", host.latestToast());
        // moneyBtn1 pre-pays 50.00, as in the IoT tests: 10.00 + 50.00 = 60.00.
        tap(R.id.moneyBtn1);
        tap(R.id.paymentCheck);
        host.idle(2000);
        assertEquals(Arrays.asList("缴费成功，感谢您的信任。", "返回"), dialogTexts());
        assertEquals("60.00", meter("U2002").getString("balance"));
    }

    @Test
    public void aCodeMeterRechargeShowsTheQuoteAndThenTheBuyCode() {
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        openMenu("13800002003", "代码表充值");
        host.waitFor(PayConfirmCodeActivity.class, 3000);
        host.idle(500);
        // This code meter has a purchase limit of 500方.
        assertEquals("限购\n500方", text(R.id.balance));
        host.type(R.id.inputMoneyEt, "25");
        // Typing 25 shows 250方, the volume that is then quoted.
        assertEquals("250方", text(R.id.cal_money));
        tap(R.id.paymentCheck);
        host.idle(1000);
        List<String> quote = AppHost.texts(host.latestDialog().getWindow().getDecorView());
        // 250方 splits over two tiers: 200 × 3.20 + 50 × 3.84 = 640.00 + 192.00 = 832.00.
        assertTrue(quote.toString(), quote.containsAll(Arrays.asList("250方", "832.00", "第1阶梯燃气费[3.20元/方*200方]",
                "第2阶梯燃气费[3.84元/方*50方]")));
        // determine accepts the quote and starts the payment.
        host.latestDialog().findViewById(R.id.determine).performClick();
        host.idle(2000);
        String buyCode = lastOrder().getString("buyCode");
        // The 20-character buy code stored on the order is the one shown in the success dialog.
        assertEquals(20, buyCode.length());
        assertEquals(Arrays.asList("充值成功，购买码图片已保存到系统相册\n购买码：" + buyCode, "知道了"), dialogTexts());
        assertEquals("832.00", lastOrder().getString("amount"));
    }

    @Test
    public void aReadingIsReportedWithAPhoto() throws Exception {
        openMenu("13800002002", "自报表读数");
        ManualMeterReadingActivity reading = host.waitFor(ManualMeterReadingActivity.class, 3000);
        host.idle(500);
        assertEquals("1250", text(R.id.last_reading_num_tv));
        assertEquals("2024-11-20", text(R.id.last_reading_time_tv));
        tap(R.id.showReadingIv);
        // btnTakePhoto sends an image-capture intent, which shows up as the last entry of
        // host.outside.
        host.topWindow().findViewById(R.id.btnTakePhoto).performClick();
        host.idle(300);
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8×8 JPEG is written at the EXTRA_OUTPUT path before answering, as a camera app would,
        // so the app finds a file to upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        host.answerOutside(camera, Activity.RESULT_OK, null);
        host.idle(1000);
        List<EditText> grid = new ArrayList<>();
        AppHost.collect(reading.findViewById(R.id.meterReadGPV), EditText.class, grid);
        // Only the first cell of the reading grid is filled; "00001300" is stored as "1300".
        grid.get(0).setText("00001300");
        tap(R.id.uploadBtn);
        host.idle(1000);
        assertEquals("上传成功", host.latestToast());
        // A successful upload closes the reading screen.
        assertTrue(reading.isFinishing());
        JSONObject saved = host.server.state.getJSONObject("meterReadings").getJSONObject("AM2002");
        assertEquals("1300", saved.getString("meterReading"));
        // The photo is stored as an address under the server's upload path.
        assertTrue(saved.getString("pics").startsWith("http://app-server.example/upload/"));
    }

    @Test
    public void aSavedCardChosenFromTheChannelsPaysAndTheResultScreenShowsIt() {
        PaySuccessOtherActivity result = payIotBySavedCard();
        host.idle(1500);
        assertTrue(result.findViewById(R.id.gasMeter).isShown());
        assertEquals("付款成功", text(R.id.payResultTv));
        // 35.60 + 50.00 (moneyBtn1) = 85.60.
        assertEquals("85.60", meter("U2001").getString("balance"));
        // A cancelled share takes back the share record it made.
        tap(R.id.getRedEnvelope);
        host.idle(1000);
        assertEquals("分享失败", host.latestToast());
        assertTrue(host.server.state.getJSONArray("shareHistory").isEmpty());
    }

    @Test
    public void aPayResultTheServerCannotGiveEndsOnTheAbnormalScreenAndIsAskedNoMore() {
        // getPayInfo always answers 999999, so the result screen never gets a result.
        host.server.on("transaction/getPayInfo", request -> {
            throw new StandInServer.Fail("999999", "服务器繁忙");
        });
        PaySuccessOtherActivity refused = payIotBySavedCard();
        // host.until waits up to 20 s for the abnormal view to show.
        host.until(() -> refused.findViewById(R.id.payAbnormal).isShown(), 20000);
        host.idle(1500);
        // The count is taken once the screen has settled; three more seconds must add no request,
        // so the queries have stopped.
        int asked = Collections.frequency(host.server.log, "app-server.example /transaction/getPayInfo");
        host.idle(3000);
        assertEquals(asked, Collections.frequency(host.server.log, "app-server.example /transaction/getPayInfo"));

        // Requests that fail use up the same tries.
        host.server.on("transaction/getPayInfo", request -> new StandInServer.Raw("text/plain", null));
        // This goes back to HomeActivity, so the next payIotBySavedCard takes its tapMenu branch.
        tap(R.id.topMenuRightTv);
        host.waitFor(HomeActivity.class, 3000);
        PaySuccessOtherActivity unreachable = payIotBySavedCard();
        // A Raw with a null body is sent as a 404 with no body, so every query now fails at the
        // HTTP level; up to 40 s is allowed.
        host.until(() -> unreachable.findViewById(R.id.payAbnormal).isShown(), 40000);
    }

    @Test
    public void theCardPaymentResultShowsADeclinedChargeOrOffersARedEnvelopeShare() {
        // testPayResult is not set yet, so the card charge is declined.
        payBillByCard();
        host.waitFor(PaySuccessMeterActivity.class, 3000);
        host.idle(1500);
        assertEquals("付款失败", text(R.id.payResultTv));
        assertEquals("缴费失败，请到订单中查看。", text(R.id.payResultState));
        // paymentStatus -1 marks the declined order.
        assertEquals(-1, lastOrder().getIntValue("paymentStatus"));
        tap(R.id.topMenuRightTv);
        host.waitFor(HomeActivity.class, 3000);

        // With the result now paid, the second run ends on success.
        host.server.state.put("testPayResult", "paid");
        payBillByCard();
        PaySuccessMeterActivity result = host.waitFor(PaySuccessMeterActivity.class, 3000);
        host.idle(1500);
        assertEquals("付款成功", text(R.id.payResultTv));
        assertEquals("缴费成功，感谢您的信任", text(R.id.payResultState));
        // The 10.00 balance goes into the bill, as in
        // aBillIsPaidThroughWeChatChosenFromTheChannels.
        assertEquals("0.00", meter("U2002").getString("balance"));
        assertTrue(result.findViewById(R.id.getRedEnvelope).isShown());
        tap(R.id.getRedEnvelope);
        host.idle(1000);
        assertEquals("分享失败", host.latestToast());
        // addShareHistory was requested, yet shareHistory ends empty after the cancelled share.
        assertTrue(host.server.log.contains("app-server.example /redpack/activity/addShareHistory"));
        assertTrue(host.server.state.getJSONArray("shareHistory").isEmpty());
    }

    /** An IoT top-up paid with the saved bank card, up to the result screen. */
    private PaySuccessOtherActivity payIotBySavedCard() {
        // This is set on every call, so callers need not set it.
        host.server.state.put("testPayResult", "paid");
        // The first call in a test logs in; a later call starts from HomeActivity.
        if (!(host.top() instanceof HomeActivity)) {
            openMenu("13800002001", "物联网充值");
        } else {
            host.tapMenu(host.top(), "物联网充值");
        }
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        tap(R.id.payChannelChange);
        ChoosePayActivity choose = host.waitFor(ChoosePayActivity.class, 3000);
        host.idle(500);
        // Row 4 is the saved card, shown only by its tail number.
        assertEquals(Arrays.asList("支付宝", "微信支付", "工商银行", "其他银行卡", "(尾号2001)", "其他银行卡"), channelNames(choose));
        ListView channels = choose.findViewById(R.id.paymentType);
        // performItemClick with a freshly built row, position 4 and id 4 acts as a tap on the
        // saved card.
        channels.performItemClick(channels.getAdapter().getView(4, null, channels), 4, 4);
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        // Once chosen, the card is labelled as a debit card.
        assertEquals("(尾号2001)借记卡", text(R.id.payChannel));

        tap(R.id.moneyBtn1);
        tap(R.id.paymentCheck);
        host.waitFor(GetAuthCodeActivity.class, 3000);
        host.idle(500);
        // The code typed is the one the server stored in smsCodes for this phone.
        host.type(R.id.checkwordEt, host.server.state.getJSONObject("smsCodes").getString("13800002001"));
        tap(R.id.verifyBtn);
        return host.waitFor(PaySuccessOtherActivity.class, 3000);
    }

    /**
     * Unlike payIotBySavedCard, this sets no testPayResult, so the caller picks the outcome, and
     * it returns without waiting for a result screen.
     */
    private void payBillByCard() {
        if (!(host.top() instanceof HomeActivity)) {
            openMenu("13800002002", "欠费缴纳");
        } else {
            host.tapMenu(host.top(), "欠费缴纳");
        }
        host.waitFor(PayConfirmMecActivity.class, 3000);
        host.idle(500);
        choosePay("");
        tap(R.id.paymentCheck);
        host.waitFor(GetAuthCodeActivity.class, 3000);
        host.idle(500);
        host.type(R.id.checkwordEt, host.server.state.getJSONObject("smsCodes").getString("13800002002"));
        tap(R.id.verifyBtn);
    }

    /** Opens the pay channels and picks one by its label; "" picks the saved card of e-pay. */
    private void choosePay(String label) {
        tap(R.id.payChannelChange);
        ChoosePayActivity choose = host.waitFor(ChoosePayActivity.class, 3000);
        host.idle(500);
        // label must be one of channelNames; "" maps to row 4, the saved card, as in
        // payIotBySavedCard.
        int row = label.isEmpty() ? 4 : channelNames(choose).indexOf(label);
        ListView channels = choose.findViewById(R.id.paymentType);
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, row);
        host.idle(300);
    }

    /**
     * Each row is built with getView and its choosepayTv is read, giving the labels in list order.
     */
    private static List<String> channelNames(Activity choose) {
        ListView channels = choose.findViewById(R.id.paymentType);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(((TextView) channels.getAdapter().getView(i, null, channels).findViewById(R.id.choosepayTv)).getText().toString());
        }
        return names;
    }

    private void openMenu(String phone, String title) {
        // Every test logs in with password 123456; the menu is tapped on the activity that
        // startLoggedIn returns.
        host.tapMenu(host.startLoggedIn(phone, "123456"), title);
    }

    /** Taps a view the user can see on the top screen. */
    private void tap(int id) {
        View view = host.top().findViewById(id);
        // A missing or hidden view fails with the view in the message instead of being clicked.
        assertTrue("not shown: " + view, view != null && view.isShown());
        view.performClick();
        host.idle(300);
    }

    private String text(int id) {
        // This reads from the top activity only; an id not found there ends in a
        // NullPointerException.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // This collects the TextViews under queryingDoneLl in the latest dialog, in the order
        // collect finds them.
        AppHost.collect(host.latestDialog().findViewById(R.id.queryingDoneLl), TextView.class, texts);
        List<String> shown = new ArrayList<>();
        for (Object view : texts) {
            // Hidden views are skipped, so the lists compared above hold only the shown message
            // and button.
            if (((TextView) view).isShown()) {
                shown.add(((TextView) view).getText().toString());
            }
        }
        return shown;
    }

    private JSONObject meter(String userId) {
        for (Object user : host.server.state.getJSONArray("users")) {
            if (userId.equals(((JSONObject) user).getString("userId"))) {
                // Only the user's first meter is read.
                return ((JSONObject) user).getJSONArray("meterInfo").getJSONObject(0);
            }
        }
        // An unknown userId fails the test with that id.
        throw new AssertionError(userId);
    }

    private JSONObject lastOrder() {
        // This is the final entry of orders, which the tests read as the order their last payment
        // made; with no orders it throws.
        return host.server.state.getJSONArray("orders").getJSONObject(host.server.state.getJSONArray("orders").size() - 1);
    }

}
