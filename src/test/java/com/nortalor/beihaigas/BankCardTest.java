package com.nortalor.beihaigas;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.activity.CardBindActivity;
import com.nortalor.beihaigas.activity.CardDetailActivity;
import com.nortalor.beihaigas.activity.CardManageActivity;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.DatePickerActivity;
import com.nortalor.beihaigas.activity.FillBankCardInfoActivity;
import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.activity.GoldCardAgreementActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.PayConfirmIOTActivity;
import com.nortalor.beihaigas.activity.PaySuccessOtherActivity;
import com.yintong.pay.utils.MobileSecurePayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Bank cards, from the app's start: paying with a new LianLian card, paying by e-pay with a saved
 * card and an SMS code, signing a new e-pay card, the card agreement, managing the saved cards.
 * The pay user 13800002001 has an IoT meter and one saved ICBC card.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    /** ChoosePay's rows for this user: LianLian's and e-pay's "其他银行卡" rows. */
    private static final int LL_NEW_CARD = 3, EPAY_SAVED_CARD = 4, EPAY_NEW_CARD = 5;
    /**
     * Replaced in every setUp, so no screen, server or static state carries over from one test to
     * the next.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The payer flag is static; turning it off here keeps a test that set it from affecting
        // the next one.
        MobileSecurePayer.setTestPaid(false);
        host.server.stop();
    }

    @Test
    public void aNewCardPaysThroughLianLianAndTheResultShowsOnTheCardScreen() {
        MobileSecurePayer.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        CardBindActivity bind = payWith(LL_NEW_CARD, CardBindActivity.class);
        // The field regroups the digits in fours as they are typed: 6227001234567890 becomes 6227
        // 0012 3456 7890.
        host.type(R.id.cardNumber, "6227001234567890");
        assertEquals("6227 0012 3456 7890", text(R.id.cardNumber));
        host.type(R.id.cardHostUserId, "450502199001012001");
        // Once the ID number has been typed, the form already shows the bank and card type for the
        // number entered above.
        assertEquals("建设银行", text(R.id.cardBank));
        assertEquals("借记卡", text(R.id.cardType));
        host.type(R.id.cardHostName, "周一");
        tap(R.id.paymentLL);
        // Gives the order, payment and result query time to finish before the server's state is
        // read.
        host.idle(1500);
        JSONObject order = lastOrder();
        assertEquals("银行卡快捷支付", order.getString("payType"));
        assertEquals(1, order.getIntValue("transactionStatus"));
        assertEquals("85.60", user().getJSONArray("meterInfo").getJSONObject(0).getString("balance"));
        // The app stays on the card screen and reports the result in a dialog instead of opening
        // another screen.
        assertEquals(bind, host.top());
        List<String> result = AppHost.texts(host.latestDialog().findViewById(R.id.queryingDoneLl));
        assertEquals("充值成功，充值金额将在24小时内充到您燃气表上。", result.get(0));
    }

    @Test
    public void anUnknownCardNumberOrAMissingFieldStopsTheNewCardPayment() {
        payWith(LL_NEW_CARD, CardBindActivity.class);
        host.type(R.id.cardNumber, "6200001234567890");
        host.type(R.id.cardHostUserId, "450502199001012001");
        // The rejection is checked only after the next field is typed, and the bad number is
        // cleared from its field.
        assertEquals("请输入正确的银行卡号", host.latestToast());
        assertEquals("", text(R.id.cardNumber));

        host.type(R.id.cardNumber, "6227001234567890");
        host.type(R.id.cardHostUserId, "450502199001012001");
        tap(R.id.paymentLL);
        host.idle(500);
        assertEquals("请输入持卡人姓名", host.latestToast());
        // The server log proves no order request was sent while a field was missing.
        assertFalse(host.server.log.contains("app-server.example /transaction/placeYTOrder"));
    }

    @Test
    public void aSavedCardPaysByEPayOnlyWithTheRightSmsCode() {
        host.server.state.put("testPayResult", "paid");
        payWith(EPAY_SAVED_CARD, GetAuthCodeActivity.class);
        host.idle(500);
        // The phone number is masked in the middle: 13800002001 shows as 138****2001.
        assertEquals("138****2001", text(R.id.phoneNum));
        String code = host.server.state.getJSONObject("smsCodes").getString("13800002001");
        // Chooses a code that can never match the one the server sent: if the real code is 0000 it
        // types 1111, otherwise 0000.
        host.type(R.id.checkwordEt, code.equals("0000") ? "1111" : "0000");
        tap(R.id.verifyBtn);
        host.idle(500);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("验证码错误"));
        assertFalse(host.server.log.contains("app-server.example /transaction/xyShortcutPay"));
        // The error dialog is closed before the second try, so the next tap reaches the form under
        // it.
        host.latestDialog().findViewById(R.id.singleNegativeButton).performClick();

        host.type(R.id.checkwordEt, code);
        tap(R.id.verifyBtn);
        host.waitFor(PaySuccessOtherActivity.class, 3000);
        host.idle(1500);
        assertEquals("付款成功", text(R.id.payResultTv));
        assertEquals("工行e支付", lastOrder().getString("payType"));
        assertEquals(1, lastOrder().getIntValue("paymentStatus"));
    }

    @Test
    public void aNewCreditCardIsSignedForEPayWithItsValidityAndThenSaved() {
        host.server.state.put("testPayResult", "paid");
        payWith(EPAY_NEW_CARD, FillBankCardInfoActivity.class);
        // Switches the form to credit cards, which is what brings up the CVV and validity fields
        // filled below.
        tap(R.id.creditCardTv);
        host.type(R.id.cardNumber, "6225750000001234");
        assertEquals("6225 7500 0000 1234", text(R.id.cardNumber));
        host.type(R.id.cardOwnerEt, "周一");
        host.type(R.id.IDCardNumberEt, "450502199001012001");
        host.type(R.id.phoneEt, "13900001111");
        host.type(R.id.examineCodeEt, "123");
        tap(R.id.validityTv);
        DatePickerActivity picker = host.waitFor(DatePickerActivity.class, 3000);
        tap(R.id.year_next);
        GridView months = picker.findViewById(R.id.date_picker_month);
        months.performItemClick(months.getAdapter().getView(4, null, months), 4, 4);
        tap(R.id.confirm);
        host.waitFor(FillBankCardInfoActivity.class, 3000);
        // The expected year is the current year plus one, since year_next was tapped once before
        // the month was picked.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals(year + "-03", text(R.id.validityTv));
        // Closing the picker keeps the date picked before.
        tap(R.id.validityTv);
        picker = host.waitFor(DatePickerActivity.class, 3000);
        months = picker.findViewById(R.id.date_picker_month);
        // A different month is picked here so that the cancel can be seen to throw it away.
        months.performItemClick(months.getAdapter().getView(7, null, months), 7, 7);
        tap(R.id.date_picker_cancel);
        host.waitFor(FillBankCardInfoActivity.class, 3000);
        assertEquals(year + "-03", text(R.id.validityTv));

        tap(R.id.nextBtn);
        host.waitFor(GetAuthCodeActivity.class, 3000);
        assertEquals("139****1111", text(R.id.phoneNum));
        // The SMS code goes to the phone typed on the form, so it is read under 13900001111 and
        // not under the user's own number.
        host.type(R.id.checkwordEt, host.server.state.getJSONObject("smsCodes").getString("13900001111"));
        tap(R.id.verifyBtn);
        host.waitFor(PaySuccessOtherActivity.class, 3000);
        host.idle(1500);
        assertEquals("付款成功", text(R.id.payResultTv));
        JSONArray cards = user().getJSONArray("bankInfo");
        // The user already had one saved card, so the newly signed card is the second entry, at
        // index 1.
        assertEquals(2, cards.size());
        JSONObject card = cards.getJSONObject(1);
        assertEquals("6225750000001234", card.getString("cardNum"));
        assertEquals("招商银行", card.getString("bankName"));
        assertEquals("3", card.getString("bankCardType"));
        assertEquals("13900001111", card.getString("mobile"));
        assertEquals(1, lastOrder().getIntValue("paymentStatus"));
    }

    @Test
    public void theCardAgreementOpensFromBothCardForms() {
        payWith(LL_NEW_CARD, CardBindActivity.class);
        tap(R.id.cardSupportDetail);
        host.waitFor(GoldCardAgreementActivity.class, 3000);
        assertEquals("连连支付服务协议", text(R.id.topMenuMainTv));
        tap(R.id.topMenuLeftTv);
        host.waitFor(CardBindActivity.class, 3000);
        // The second back leaves the LianLian form and returns to the IoT top-up, where the e-pay
        // form is opened next.
        tap(R.id.topMenuLeftTv);

        host.waitFor(PayConfirmIOTActivity.class, 3000);
        choosePay(EPAY_NEW_CARD);
        tap(R.id.paymentCheck);
        host.waitFor(FillBankCardInfoActivity.class, 3000);
        tap(R.id.cardSupportDetail);
        host.waitFor(GoldCardAgreementActivity.class, 3000);
        assertEquals("工银e支付服务协议", text(R.id.topMenuMainTv));
        // Only the start of the agreement text is checked, since its title is what tells the two
        // agreements apart.
        assertTrue(AppHost.texts(host.top().findViewById(R.id.agreementTv)).get(0).startsWith("《工银e支付快捷支付服务协议》"));
    }

    @Test
    public void savedCardsAreListedAndUnboundUntilNoneIsLeft() {
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        ((FragmentTabHost) home.findViewById(R.id.tabHost)).setCurrentTab(2);
        // Lets the newly selected tab build its views before the bank-card entry is tapped.
        host.idle(1000);
        tap(R.id.bankCardLayout);
        CardManageActivity manage = host.waitFor(CardManageActivity.class, 3000);
        host.idle(500);
        ListView list = manage.findViewById(R.id.cardListLv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The texts are the row's visible TextViews in view order, so the masked prefix and the
        // last four digits appear as separate entries.
        assertEquals("[工商银行, 借记卡, **** **** **** , 2001]", AppHost.texts(row).toString());
        row.findViewById(R.id.cardListItem).performClick();
        host.waitFor(CardDetailActivity.class, 3000);
        assertEquals("工商银行", text(R.id.topMenuMainTv));
        assertEquals("2001", text(R.id.cardNumTv2));

        tap(R.id.topMenuRightLL);
        // The delete option sits in a popup window, not in the activity's views, so it is found
        // through the last window shown.
        host.topWindow().findViewById(R.id.deleterCard).performClick();
        host.idle(300);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("确定删除该银行卡？"));
        host.latestDialog().findViewById(R.id.doublePositiveButton).performClick();
        host.idle(1000);
        assertEquals("删除成功", host.latestToast());
        // The server's record is checked right after the confirmation, before the app returns to
        // the list.
        assertTrue(user().getJSONArray("bankInfo").isEmpty());
        // Back on the list, the unbound card has left it.
        host.waitFor(CardManageActivity.class, 3000);
        host.idle(500);
        // The same activity instance from before is checked, which shows the list screen refreshed
        // itself after the detail screen closed.
        assertTrue(manage.findViewById(R.id.noCard).isShown());
        assertFalse(manage.findViewById(R.id.cardListLv).isShown());
    }

    /** Logs in, opens the IoT top-up, picks a ChoosePay row, pays 50 and waits for the screen that follows. */
    private <T extends Activity> T payWith(int row, Class<T> next) {
        // Each call starts from the login, so payWith is called only once per test.
        HomeActivity home = host.startLoggedIn("13800002001", "123456");
        host.tapMenu(home, "物联网充值");
        host.waitFor(PayConfirmIOTActivity.class, 3000);
        host.idle(500);
        choosePay(row);
        // The first amount button fixes the top-up at 50 before the payment is confirmed.
        tap(R.id.moneyBtn1);
        tap(R.id.paymentCheck);
        return host.waitFor(next, 3000);
    }

    /**
     * Row numbers are list positions for this user's channels, so a change to the channel list
     * shifts the meaning of the constants above.
     */
    private void choosePay(int row) {
        tap(R.id.payChannelChange);
        ChoosePayActivity choose = host.waitFor(ChoosePayActivity.class, 3000);
        host.idle(500);
        ListView channels = choose.findViewById(R.id.paymentType);
        // The clicked item view is built fresh by the adapter, and the row number serves as both
        // its position and its id.
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, row);
        host.waitFor(PayConfirmIOTActivity.class, 3000);
    }

    /** Taps a view the user can see on the top screen. */
    private void tap(int id) {
        View view = host.top().findViewById(id);
        // Unlike AppHost.click, this also fails when the view exists but is hidden, so a test
        // cannot press a button the user would not see.
        assertTrue("not shown: " + view, view != null && view.isShown());
        view.performClick();
        host.idle(300);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private JSONObject user() {
        // Looks the user up by id on each call, so the result always reflects the server's state
        // at that moment.
        for (Object user : host.server.state.getJSONArray("users")) {
            if ("U2001".equals(((JSONObject) user).getString("userId"))) {
                return (JSONObject) user;
            }
        }
        // Reached only if the server's state holds no user U2001.
        throw new AssertionError("U2001");
    }

    private JSONObject lastOrder() {
        JSONArray orders = host.server.state.getJSONArray("orders");
        // The order list must hold at least one entry, since the newest order is the one appended
        // last.
        return orders.getJSONObject(orders.size() - 1);
    }

}
