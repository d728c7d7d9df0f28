/*
 * Drives the water, electricity and phone top-up screens end to end against the test app host,
 * which holds a fake server whose state the tests seed and then read back. Each test logs in as
 * one user in setUp, opens a screen by intent with an "energy" extra, taps through it with the
 * helpers, and ends by checking either the screen's text or the last order the server recorded.
 * The nested Contacts provider answers the app's contact lookups. tearDown resets the static
 * test-payment flag on PayTask so that one test's payment result cannot reach the next.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.nortalor.beihaigas.activity.ChooseCityActivity;
import com.nortalor.beihaigas.activity.ChooseCompanyActivity;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.activity.TelephoneFareRechargeActivity;
import com.nortalor.beihaigas.activity.WaterAndElectricityPaymentActivity;
import com.nortalor.beihaigas.activity.WaterAndElectricityQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Water, electricity and phone bills, from the app's start: log in, then open the screens by
 * intent (only the unused HomeMenuAdapter starts them). The phone's contacts are a small content
 * provider here, as the contacts app holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Built fresh for each test; its server state, log and activity stack are what every helper
     * below reads.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Registered before login so the contacts authority already resolves to Contacts when any
        // screen queries it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        host.startLoggedIn("13800008001", "123456");
    }

    @After
    public void tearDown() {
        // The PayTask flag is static, so it must be cleared here or a paid result would carry into
        // later tests.
        PayTask.setTestPaid(false);
        host.server.stop();
    }

    @Test
    public void theLastWaterAccountIsQueriedAndPaidWithARedEnvelope() {
        // Gives the logged-in mobile a 5.00 red envelope, which the payment screen shows and
        // subtracts: the order's payAmount is 56.30 − 5.00 = 51.30.
        host.server.state.getJSONArray("redPacks").add(JSON.parseObject("{\"redPackId\":\"RP801\",\"redPackAMT\":\"5.00\","
                + "\"validity\":\"20991231\",\"redPackStatus\":\"2\",\"proprietorMobile\":\"13800008001\"}"));
        // The client-side flag and the server's testPayResult are both set, so the app sees a paid
        // result and the order ends at transactionStatus 1.
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        // An energy extra of 1 opens the water query, which is prefilled from the user's saved
        // water history and the default company.
        open(WaterAndElectricityQueryActivity.class, 1);
        assertEquals("100200300", text(R.id.accountEdit));
        assertEquals("北海", text(R.id.companyArea));
        assertEquals("北海市自来水公司", text(R.id.company));
        tap(R.id.nextBtn);
        host.waitFor(WaterAndElectricityPaymentActivity.class, 3000);
        host.idle(500);
        assertEquals("56.30元", text(R.id.paymentMoney));
        assertEquals("支付宝", text(R.id.payChannel));
        assertEquals("5.00元", text(R.id.payRedEnvelope));
        tap(R.id.submitBtn);
        host.idle(2000);
        assertEquals("付款成功，感谢您的信任。", dialogText());
        JSONObject order = lastOrder();
        assertEquals("1000003", order.getString("businessCode"));
        assertEquals("56.30", order.getString("amount"));
        assertEquals("51.30", order.getString("payAmount"));
        assertEquals("100200300", order.getString("paymentNumber"));
        assertEquals("北海市自来水公司", order.getString("companyName"));
        // Compare the electricity test, which sets no paid result, so its order stays at
        // transactionStatus 0.
        assertEquals(1, order.getIntValue("transactionStatus"));
    }

    @Test
    public void aCityAndACompanyChosenGiveTheElectricityBillAndItsOrder() {
        // An energy extra of 2 selects electricity; before a city is chosen, the screen reports
        // that the current city has no electricity company.
        open(WaterAndElectricityQueryActivity.class, 2);
        assertEquals("当前城市暂不支持电费缴纳", text(R.id.company));
        tap(R.id.companyAreaLL);
        ChooseCityActivity city = host.waitFor(ChooseCityActivity.class, 3000);
        // The city filter matches on pinyin as well as on Chinese, so "beihai" narrows the list to
        // one city.
        host.type(R.id.filterEdit, "beihai");
        ListView cities = city.findViewById(R.id.countryLvCountry);
        assertEquals(1, cities.getAdapter().getCount());
        // The adapter is the plain list here, so position 0 is the single filtered city.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        host.waitFor(WaterAndElectricityQueryActivity.class, 3000);
        host.idle(500);
        assertEquals("北海", text(R.id.companyArea));
        assertEquals("广西电网北海供电局", text(R.id.company));

        tap(R.id.companyLL);
        ChooseCompanyActivity companies = host.waitFor(ChooseCompanyActivity.class, 3000);
        host.idle(500);
        ListView list = companies.findViewById(R.id.companyList);
        assertEquals(2, list.getAdapter().getCount());
        // The second company is picked through its row's inner view, because the row handles the
        // click rather than the list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.gasCompanyItem).performClick();
        host.waitFor(WaterAndElectricityQueryActivity.class, 3000);
        assertEquals("北海银海供电公司", text(R.id.company));

        host.type(R.id.accountEdit, "200300401");
        tap(R.id.nextBtn);
        host.waitFor(WaterAndElectricityPaymentActivity.class, 3000);
        host.idle(500);
        assertEquals("128.40元", text(R.id.paymentMoney));
        assertEquals("北海银海供电公司", text(R.id.company));
        tap(R.id.submitBtn);
        host.idle(1000);
        JSONObject order = lastOrder();
        assertEquals("1000004", order.getString("businessCode"));
        assertEquals("128.40", order.getString("amount"));
        assertEquals("200300401", order.getString("paymentNumber"));
        assertEquals("北海银海供电公司", order.getString("companyName"));
        assertEquals(0, order.getIntValue("transactionStatus"));
    }

    @Test
    public void aClearedHistoryLeavesAnEmptyAccountAndACityWithoutCompaniesStopsTheQuery() {
        open(WaterAndElectricityQueryActivity.class, 1);
        // The account is emptied first, so after the history is cleared nothing refills it and
        // Next shows the empty-account toast.
        host.type(R.id.accountEdit, "");
        tap(R.id.clear);
        // Clearing on the screen must also empty this user's water history on the server.
        assertTrue(host.server.state.getJSONObject("billHistories").getJSONObject("water").getJSONArray("U8001").isEmpty());
        tap(R.id.nextBtn);
        assertEquals("请输入缴费账户", host.latestToast());

        tap(R.id.companyAreaLL);
        ChooseCityActivity city = host.waitFor(ChooseCityActivity.class, 3000);
        host.type(R.id.filterEdit, "拉萨");
        ListView cities = city.findViewById(R.id.countryLvCountry);
        // A city with no water company leaves the company slot showing the not-supported message
        // instead of a company.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        host.waitFor(WaterAndElectricityQueryActivity.class, 3000);
        host.idle(500);
        assertEquals("当前城市暂不支持水费缴纳", text(R.id.company));
        host.type(R.id.accountEdit, "100200300");
        tap(R.id.nextBtn);
        assertEquals("请选择正确的收缴单位", host.latestToast());
        // The refusal happens before any request: the server log must hold no bill query.
        assertFalse(host.server.log.contains("app-server.example /water/bill/quary"));
    }

    @Test
    public void aWaterPaymentUnderWayTakesNoSecondOrder() {
        open(WaterAndElectricityQueryActivity.class, 1);
        tap(R.id.nextBtn);
        host.waitFor(WaterAndElectricityPaymentActivity.class, 3000);
        host.idle(500);
        tap(R.id.payChannelChange);
        ChoosePayActivity choose = host.waitFor(ChoosePayActivity.class, 3000);
        host.idle(500);
        ListView channels = choose.findViewById(R.id.paymentType);
        // Position 4 of the channel list is the bound debit card, shown afterwards with the card's
        // last four digits.
        channels.performItemClick(channels.getAdapter().getView(4, null, channels), 4, 4);
        host.waitFor(WaterAndElectricityPaymentActivity.class, 3000);
        assertEquals("(尾号8001)借记卡", text(R.id.payChannel));
        tap(R.id.submitBtn);
        host.waitFor(GetAuthCodeActivity.class, 3000);
        // Leaving the auth-code screen by its back button must leave the payment screen's submit
        // button disabled, so that a pending order cannot be placed twice.
        tap(R.id.topMenuLeftTv);
        host.waitFor(WaterAndElectricityPaymentActivity.class, 3000);
        assertFalse("a second tap would place a second order", host.top().findViewById(R.id.submitBtn).isEnabled());
    }

    @Test
    public void aPhoneIsToppedUpForAContactWithSeveralNumbersAtAPriceFromTheWheel() {
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        TelephoneFareRechargeActivity screen = open(TelephoneFareRechargeActivity.class, 0);
        assertEquals("13800008001", text(R.id.phone_edit));
        assertEquals("账户绑定号码(广西移动)", text(R.id.operator));
        assertEquals("50", text(R.id.priceTxt));

        tap(R.id.myContact);
        // The contact picker is an outside activity; the host records its intent and the test
        // supplies the result in its place.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result points at contact 7, the only person in Contacts, so the app's follow-up
        // queries reach the provider below.
        host.answerOutside(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ListView numbers = host.latestDialog().findViewById(R.id.phoneNumberListview);
        assertEquals(2, numbers.getAdapter().getCount());
        // Item 1 is the second stored number; normalised by the provider, "+86 186-0000-8002"
        // becomes 18600008002.
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        host.idle(1000);
        assertEquals("18600008002", text(R.id.phone_edit));
        assertEquals("李四(广西联通)", text(R.id.operator));
        assertEquals("100", text(R.id.priceTxt));

        tap(R.id.rechargeLayout);
        PickerUI wheel = screen.findViewById(R.id.pickerUiView);
        // PickerUI's second child is the list of prices; item 1 pairs the 50 face value with its
        // 49.6 discounted price.
        ListView prices = (ListView) wheel.getChildAt(1);
        assertEquals("50元\t\t\t(优惠价49.6元)", prices.getAdapter().getItem(1));
        prices.performItemClick(prices.getAdapter().getView(1, null, prices), 1, 1);
        // The order stores the discounted amount as 49.60 and the face value as 50.
        wheel.finishTxt.performClick();
        assertEquals("优惠价49.6", text(R.id.newPriceTxt));
        tap(R.id.rechargeBtn);
        host.idle(2000);
        assertEquals("感谢您的购买，充值会在10分钟之内到账。", dialogText());
        JSONObject order = lastOrder();
        assertEquals("1000005", order.getString("businessCode"));
        assertEquals("49.60", order.getString("amount"));
        assertEquals("18600008002", order.getString("mobilePhone"));
        assertEquals("李四", order.getString("mobilePhoneHolder"));
        assertEquals("50", order.getString("facePrice"));
        assertEquals(1, order.getIntValue("transactionStatus"));
    }

    @Test
    public void theWheelsCancelAfterAConfirmKeepsTheConfirmedPrice() {
        TelephoneFareRechargeActivity screen = open(TelephoneFareRechargeActivity.class, 0);
        PickerUI wheel = screen.findViewById(R.id.pickerUiView);
        tap(R.id.rechargeLayout);
        // The first finish confirms the default price; the cancel on the second opening must not
        // undo that confirmed 49.8.
        wheel.finishTxt.performClick();
        tap(R.id.rechargeLayout);
        wheel.dismissTxt.performClick();
        assertEquals("优惠价49.8", text(R.id.newPriceTxt));
        tap(R.id.rechargeBtn);
        host.idle(1000);
        assertEquals("49.80", lastOrder().getString("amount"));
    }

    @Test
    public void aClearedHistoryAndAnUnknownNumberFindNoOperator() {
        open(TelephoneFareRechargeActivity.class, 0);
        host.type(R.id.phone_edit, "");
        tap(R.id.clear);
        assertTrue(host.server.state.getJSONObject("billHistories").getJSONObject("phone").getJSONArray("U8001").isEmpty());
        // A number the server cannot place leaves the operator line showing an error and keeps the
        // number layout hidden.
        host.type(R.id.phone_edit, "17000008001");
        host.idle(500);
        assertEquals("查不到该号码归属地，请检查或重试。", text(R.id.operator));
        assertFalse(host.top().findViewById(R.id.numberLayout).isShown());
    }

    /** Opens a bill screen by intent, as HomeMenuAdapter would, and waits for its first answers. */
    private <T extends Activity> T open(Class<T> cls, int energy) {
        // Every bill screen reads the "energy" extra; the phone top-up passes 0.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("energy", energy));
        // The waits give the screen's first server answers time to fill the views before the test
        // reads them.
        T screen = host.waitFor(cls, 3000);
        host.idle(1000);
        return screen;
    }

    /** Taps a view the user can see on the top screen. */
    private void tap(int id) {
        View view = host.top().findViewById(id);
        // Failing on a hidden or missing view stops a test from clicking something the user could
        // not reach.
        assertTrue("not shown: " + view, view != null && view.isShown());
        view.performClick();
        host.idle(500);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String dialogText() {
        return ((TextView) host.latestDialog().findViewById(R.id.resultTv)).getText().toString();
    }

    private JSONObject lastOrder() {
        // Orders are appended on the server, so the last entry belongs to the most recent submit.
        return host.server.state.getJSONArray("orders").getJSONObject(host.server.state.getJSONArray("orders").size() - 1);
    }

    /** The phone's contacts: one person with two numbers, answering the lookups the app makes. */
    public static class Contacts extends ContentProvider {
        /**
         * Holds the contact id, the display name, then the phone numbers from index 2 on, as the
         * contacts app stores them.
         */
        private static final String[] PERSON = {"7", "李四", "189 0000 8003", "+86 186-0000-8002"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // With no projection, returns the id, name and number columns, matching what a picker
            // result query would read.
            String[] columns = projection != null ? projection
                    : new String[]{"_id", "display_name", "data1"};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Gives one candidate row per stored number; each lookup kind below decides which of
            // those rows it returns.
            for (int i = 2; i < PERSON.length; i++) {
                // Strips a leading +86 and all spaces and dashes, e.g. "189 0000 8003" becomes
                // 18900008003, so lookups compare bare digits.
                String number = PERSON[i].replaceAll("^\\+86|[ -]", "");
                // A phone_lookup URI matches by the normalised number in its second segment; a
                // contacts URI returns only the first number for the matching id; any other query
                // matches the id in the first selection argument.
                boolean row = "phone_lookup".equals(path.get(0)) ? number.equals(path.get(1))
                        : "contacts".equals(path.get(0)) ? PERSON[0].equals(path.get(1)) && i == 2
                        : PERSON[0].equals(args[0]);
                if (row) {
                    // Both the contact-table and the phone-table column names map to the same
                    // person, so either kind of query finds its columns.
                    Map<String, String> values = Map.of("_id", PERSON[0], "contact_id", PERSON[0], "display_name", PERSON[1],
                            "number", PERSON[i], "data1", PERSON[i]);
                    Object[] line = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        // A requested column that the map does not name is filled with null.
                        line[c] = values.get(columns[c]);
                    }
                    cursor.addRow(line);
                }
            }
            return cursor;
        }

        /**
         * The write methods are inert; the app only reads contacts.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
