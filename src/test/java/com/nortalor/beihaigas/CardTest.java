/*
 * Drives the app through IC card purchases and writes under Robolectric, with a card reader device
 * beside the phone and a server whose JSON state the tests seed, change and inspect. Each test
 * logs in through start as the meter owner for one card type, with that card in a reader of one
 * kind. It then walks the screens via AppHost and the helpers below: readCard for the read before
 * buying, buy for the quote and payment, and openWrite and waitForWrite for writing an unwritten
 * purchase. assertWritten checks the result on the screen, on the card, in the server's order and
 * in its reported write steps.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.GetAuthCodeActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.OrderDetailsActivity;
import com.nortalor.beihaigas.activity.PaySuccessMeterActivity;
import com.nortalor.beihaigas.activity.seltaza.NewWriteCardActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmICActivity;
import com.nortalor.beihaigas.activity.seltaza.WriteCardActivity;
import com.nortalor.beihaigas.greenDao.utils.IcRecordDao;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Enums.CardReaderType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CardReader;
import standin.IcCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.CardReader.Kind.MINGHUA;
import static standin.CardReader.Kind.WATCH;

/**
 * IC cards, from the app's start, with the stand-in card reader beside the phone: reading the card
 * before buying gas, writing bought gas onto it from the home page's unwritten list, the write
 * results kept and synced; each card type with each reader, whose steps differ.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * Position plus one gives the suffix shared by a type's card, login and meter: "4442" gives 1,
     * so card 3100000000003001, phone 13800003001 and meter AM3001; "1608" gives 3.
     */
    private static final List<String> TYPES = Arrays.asList("4442", "102", "1608");
    private AppHost host;
    /**
     * The read dialog of the latest readCard, kept so readMessage and closeRead can still reach it
     * after readCard returns.
     */
    private Dialog read;

    @Before
    public void setUp() throws Exception {
        // A fresh AppHost per test starts a new server and clears the app's static singletons, so
        // no test sees another's state.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // setTestPaid is a static switch on PayTask, so it is reset here after tests that set it
        // to true.
        PayTask.setTestPaid(false);
        host.server.stop();
    }

    @Test
    public void buyGasWithA4442CardReadsItsLimitThenOrdersPaysAndWritesIt() {
        host.server.state.getJSONArray("orders").remove(order("4442")); // no earlier purchase left unwritten
        HomeActivity home = start("4442", WATCH);
        PayConfirmICActivity first = readCard(home);
        // The read dialog's message is the assertion's failure text, so a failed read shows why it
        // failed.
        assertEquals(readMessage(), "最大购气量\n487方", text(first, R.id.balance));
        first.finish();
        // Switching the reader kind between the two reads checks that both readers report the same
        // limit for this card.
        useReader(MINGHUA);
        PayTask.setTestPaid(true);
        host.server.state.put("testPayResult", "paid");
        PayConfirmICActivity pay = readCard(home);
        assertEquals(readMessage(), "最大购气量\n487方", text(pay, R.id.balance));
        buy();
        // Waits until the result dialog's done section is shown; its done button then leads to the
        // write screen.
        until(() -> dialogWith(R.id.doneBtn) != null && dialogWith(R.id.doneBtn).findViewById(R.id.queryingDoneLl).isShown(), 5000);
        Dialog result = dialogWith(R.id.doneBtn);
        assertTrue(AppHost.texts(result.getWindow().getDecorView()).contains("付款已成功，您需要写卡完成整个购气操作。"));
        result.findViewById(R.id.doneBtn).performClick();
        // Three purchases and 32.50 are the values write4442OnWatch expects too, so a
        // bought-then-written purchase ends where writing the seeded unwritten one does.
        assertWritten("4442", waitForWrite(host.waitFor(NewWriteCardActivity.class, 5000)), 3, "32.50");
    }

    @Test
    public void buyGasWithA102CardChecksItsPasswordWithEitherReader() {
        // 300 for 102 and 795 for 1608 are the maximum purchase shown after reading each card,
        // checked with each reader in turn.
        buyGasWithEitherReader("102", "300");
    }

    @Test
    public void buyGasWithA1608CardOpensItsZonesWithEitherReader() {
        buyGasWithEitherReader("1608", "795");
    }

    @Test
    public void write4442OnWatch() {
        // Each write test pairs a card type with a reader kind; assertWritten compares the card's
        // purchase count and gas after the write with the values given.
        assertWritten("4442", writeUnwritten("4442", WATCH), 3, "32.50");
    }

    @Test
    public void write4442OnMingHua() {
        assertWritten("4442", writeUnwritten("4442", MINGHUA), 3, "32.50");
    }

    @Test
    public void write102OnWatch() {
        assertWritten("102", writeUnwritten("102", WATCH), 2, "15.00");
    }

    @Test
    public void write102OnMingHua() {
        assertWritten("102", writeUnwritten("102", MINGHUA), 2, "15.00");
    }

    @Test
    public void write1608OnWatch() {
        assertWritten("1608", writeUnwritten("1608", WATCH), 5, "35.00");
    }

    @Test
    public void write1608OnMingHua() {
        assertWritten("1608", writeUnwritten("1608", MINGHUA), 5, "35.00");
    }

    @Test
    public void aPurchasePaidByCardIsWrittenFromThePayResult() {
        host.server.state.getJSONArray("orders").remove(order("4442")); // no earlier purchase left unwritten
        host.server.state.put("testPayResult", "paid");
        readCard(start("4442", MINGHUA));
        host.click(R.id.payChannelChange);
        ListView channels = host.waitFor(ChoosePayActivity.class, 5000).findViewById(R.id.paymentType);
        host.idle(500);
        // Row 4 of the channel list is chosen; after it the purchase goes through the SMS-code
        // screen.
        channels.performItemClick(channels.getAdapter().getView(4, null, channels), 4, 4);
        host.waitFor(PayConfirmICActivity.class, 5000);
        buy();
        host.waitFor(GetAuthCodeActivity.class, 5000);
        host.idle(500);
        // The SMS code is taken from the server's state for the 4442 owner's phone, as a user
        // would read it from the message.
        host.type(R.id.checkwordEt, host.server.state.getJSONObject("smsCodes").getString("13800003001"));
        host.click(R.id.verifyBtn);
        host.waitFor(PaySuccessMeterActivity.class, 5000);
        // The operation button appears once the pay result is known and opens WriteCardActivity, a
        // different write screen from the one the unwritten list opens.
        until(() -> host.top().findViewById(R.id.operation).getVisibility() == View.VISIBLE, 10000);
        host.click(R.id.operation);
        assertWritten("4442", waitForWrite(host.waitFor(WriteCardActivity.class, 5000)), 3, "32.50");
    }

    @Test
    public void aWriteWhoseReportsFailIsSyncedLaterAndReportedAgainAtTheNextStart() {
        start("4442", WATCH);
        IcCard card = host.reader.card;
        // The card is written first and the network drops only afterwards, so the write itself
        // succeeds but the reports after it fail.
        host.reader.afterWrite = () -> network(false);
        Activity write = writeUnwritten();
        assertTrue(texts(write).contains("网络连接失败，请检查您的网络"));
        // Three purchases show the card was written although reporting failed; the one record kept
        // locally for U3001 is what gets synced later.
        assertEquals(3, card.purchases());
        assertEquals(1, IcRecordDao.getInstance().queryAllByUserId("U3001").getResult().size());

        host.reader.afterWrite = null;
        network(true);
        // The first retry comes 30 s after the failed report.
        until(() -> order("4442").getIntValue("transactionStatus") == 1, 45000);
        // Tapping the button again after the sync must not write the card twice, so purchases
        // stays at 3.
        host.click(R.id.cardpayBtn);
        waitForWrite(write);
        assertTrue(texts(write).contains("写卡完成"));
        assertEquals(3, card.purchases());

        // A second AppHost on the same server acts as the app's next start; there the local record
        // is reported and removed, and the server then holds the write step with status 1.
        AppHost next = new AppHost(host.server);
        next.launch();
        next.waitFor(HomeActivity.class, 10000);
        until(() -> IcRecordDao.getInstance().queryAllByUserId("U3001").getResult().isEmpty(), 5000);
        assertTrue(records("4442").contains("SWR44442 1"));
    }

    @Test
    public void bluetoothOffStopsTheMingHuaReadWhileTheWatchReaderSwitchesItOn() {
        HomeActivity home = start("4442", MINGHUA);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the write screen opened below closes back to home.
        shadowOf(adapter).setEnabled(false);
        // The write screen it closes lets its reader go.
        openWrite();
        until(() -> host.top() == home, 5000);
        assertTrue(host.started.contains(NewWriteCardActivity.class));
        assertEquals("蓝牙未开启", host.latestToast());
        // No bound service connection may remain once the write screen has closed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        readCard(home);
        assertEquals("蓝牙未开启", readMessage());
        closeRead();
        // The watch reader path switches Bluetooth on by itself, so the same read now succeeds and
        // the adapter ends enabled.
        useReader(WATCH);
        assertEquals("最大购气量\n487方", text(readCard(home), R.id.balance));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void aWrongCardPasswordCostsTriesUntilTheCardIsLocked() {
        start("4442", MINGHUA);
        // The server's entry is copied before its password is changed, so the seeded entry stays
        // as it was; the card issued from the copy fails the app's password check.
        JSONObject issued = (JSONObject) entry("3100000000003001").clone();
        IcCard card = IcCard.issue(issued.fluentPut("pwd", "000000"));
        host.reader.card = card;
        Activity write = writeUnwritten();
        assertTrue(texts(write).contains("密码校验失败"));
        assertEquals(2, card.wrongTries(0, true));
        try {
            card.verify(0, true, new byte[]{1, 2, 3});
        } catch (IcCard.Refused third) {
            // a third wrong try, somewhere else, locks the card
        }
        host.click(R.id.cardpayBtn);
        waitForWrite(write);
        // The retry meets the locked card, so purchases stays at 2, one less than the 3 a
        // successful 4442 write reaches.
        assertTrue(texts(write).contains("校验2区写密码失败次数过多"));
        assertEquals(2, card.purchases());
    }

    @Test
    public void eitherReaderRefusesACardOfAnotherType() {
        HomeActivity home = start("4442", WATCH);
        // 3003 is the 1608 card (TYPES position 3), read while logged in for the 4442 meter; both
        // readers must reject it by type.
        host.reader.card = card("3100000000003003");
        readCard(home);
        assertEquals("卡类型错误", readMessage());
        closeRead();
        useReader(MINGHUA);
        readCard(home);
        assertEquals("卡类型错误", readMessage());
    }

    @Test
    public void theServerRefusesTheCardOfAnotherMeter() {
        HomeActivity home = start("4442", WATCH);
        // 3009 is not derived from any type in TYPES, and reading it must end with the message
        // about another meter's card.
        host.reader.card = card("3100000000003009");
        readCard(home);
        assertEquals("该卡不是当前燃气表的购气卡", readMessage());
    }

    private void buyGasWithEitherReader(String type, String limit) {
        HomeActivity home = start(type, WATCH);
        PayConfirmICActivity first = readCard(home);
        assertEquals(readMessage(), "最大购气量\n" + limit + "方", text(first, R.id.balance));
        first.finish();
        useReader(MINGHUA);
        assertEquals(readMessage(), "最大购气量\n" + limit + "方", text(readCard(home), R.id.balance));
    }

    /** Logs in as the owner of the IC meter for this card type, that card in the reader of this kind. */
    private HomeActivity start(String type, CardReader.Kind kind) {
        // A type not in TYPES gives indexOf -1, so n = 0 and the card 3100000000003000.
        int n = TYPES.indexOf(type) + 1;
        useReader(kind);
        host.reader.card = card("310000000000300" + n);
        return host.startLoggedIn("1380000300" + n, "123456");
    }

    private void useReader(CardReader.Kind kind) {
        host.reader.kind = kind;
        // The reader device and the app's static reader setting are set together so that the app
        // and the device use the same kind.
        Constants.cardReaderType = kind == WATCH ? CardReaderType.WATCH : CardReaderType.MINGHUA;
    }

    /** A card as the company issued it for this card number. */
    private IcCard card(String cardNo) {
        return IcCard.issue(entry(cardNo));
    }

    private JSONObject entry(String cardNo) {
        // Looks the card number up among the server's issued cards; an unknown number fails the
        // test with that number as the message.
        for (Object o : host.server.state.getJSONArray("icCards")) {
            if (cardNo.equals(((JSONObject) o).getString("cardNo"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(cardNo);
    }

    /** The latest purchase of the meter for this card type: the seeded paid one, or one bought since. */
    private JSONObject order(String type) {
        JSONObject latest = null;
        // The loop keeps the last match, so an order bought during the test replaces the seeded
        // one; with no order for the meter it returns null.
        for (Object o : host.server.state.getJSONArray("orders")) {
            // The meter id uses the same TYPES suffix, for example "102" gives AM3002.
            if (("AM300" + (TYPES.indexOf(type) + 1)).equals(((JSONObject) o).getString("appMeterId"))) {
                latest = (JSONObject) o;
            }
        }
        return latest;
    }

    /** 20 方 on the read card: the quote, then its confirm, which orders and pays. */
    private void buy() {
        host.type(R.id.inputMoneyEt, "20");
        host.click(R.id.paymentCheck);
        // The quote dialog must show 64.00元 for the 20 entered before its determine button
        // confirms, orders and pays.
        until(() -> dialogWith(R.id.determine) != null, 5000);
        Dialog quote = dialogWith(R.id.determine);
        assertTrue(AppHost.texts(quote.getWindow().getDecorView()).contains("64.00元"));
        quote.findViewById(R.id.determine).performClick();
        host.idle(500);
    }

    /** The steps reported for that purchase, as "step status". */
    private List<String> records(String type) {
        List<String> steps = new ArrayList<>();
        for (Object o : host.server.state.getJSONArray("icWriteRecords")) {
            JSONObject record = (JSONObject) o;
            // Records are matched by the latest order's batch number, so steps of earlier
            // purchases for the same meter are left out.
            if (order(type).getString("transactionBatchNum").equals(record.getString("transactionBatchNum"))) {
                steps.add(record.getString("step") + " " + record.getString("status"));
            }
        }
        return steps;
    }

    /** IC卡购气 from the home page, then 开始读卡 in the read dialog, until the read ends. */
    private PayConfirmICActivity readCard(HomeActivity home) {
        until(() -> host.top() == home, 5000);
        // An unwritten-purchase dialog may be open over the home page, so it is closed before the
        // menu is tapped.
        closeUnwritten();
        host.tapMenu(home, "IC卡购气");
        PayConfirmICActivity pay = host.waitFor(PayConfirmICActivity.class, 5000);
        until(() -> dialogWith(R.id.readBtn) != null, 5000);
        Dialog dialog = read = dialogWith(R.id.readBtn);
        dialog.findViewById(R.id.readBtn).performClick();
        // The read counts as over when the dialog closes or its read button shows again, whichever
        // comes first, with up to 60 s of looper time.
        until(() -> !dialog.isShowing() || dialog.findViewById(R.id.readBtn).getVisibility() == View.VISIBLE, 60000);
        return pay;
    }

    private void closeUnwritten() {
        if (dialogWith(R.id.unWriteCancel) != null) {
            dialogWith(R.id.unWriteCancel).findViewById(R.id.unWriteCancel).performClick();
        }
    }

    private String readMessage() {
        return ((TextView) read.findViewById(R.id.msgTV)).getText().toString();
    }

    /** The read dialog's close icon, shown once a read failed: it leaves the purchase screen. */
    private void closeRead() {
        read.findViewById(R.id.cancel).performClick();
        host.idle(300);
    }

    /** The latest dialog still showing that holds this view. */
    private static Dialog dialogWith(int id) {
        // Shown dialogs are searched newest first and must still be showing, so a dismissed dialog
        // that held the view is skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** From the unwritten list shown at the start to the order, then to the write, until it ends. */
    private Activity writeUnwritten(String type, CardReader.Kind kind) {
        start(type, kind);
        return writeUnwritten();
    }

    private Activity writeUnwritten() {
        openWrite();
        return waitForWrite(host.waitFor(NewWriteCardActivity.class, 5000));
    }

    private void openWrite() {
        until(() -> dialogWith(R.id.unWriteList) != null, 5000);
        ListView list = dialogWith(R.id.unWriteList).findViewById(R.id.unWriteList);
        // The first row's write button is clicked on a view the adapter makes afresh for position
        // 0, not on one found on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.toWrite).performClick();
        host.waitFor(OrderDetailsActivity.class, 5000);
        until(() -> dialogWith(R.id.doubleNegativeButton) != null, 5000);
        // The order-details dialog is answered with its negative button, after which callers wait
        // for the write screen.
        dialogWith(R.id.doubleNegativeButton).findViewById(R.id.doubleNegativeButton).performClick();
    }

    private Activity waitForWrite(Activity write) {
        host.idle(300);
        // The write counts as ended once cardpayBtn is enabled, with up to 60 s allowed.
        until(() -> write.findViewById(R.id.cardpayBtn).isEnabled(), 60000);
        return write;
    }

    /** Written: done on the screen and on the card, synced, every write step reported. */
    private void assertWritten(String type, Activity write, int purchases, String gas) {
        // On failure the message lists all the screen's texts.
        assertTrue(texts(write).toString(), texts(write).contains("写卡完成"));
        assertEquals("回到首页", ((Button) write.findViewById(R.id.cardpayBtn)).getText().toString());
        assertEquals(purchases, host.reader.card.purchases());
        assertEquals(gas, host.reader.card.gas());
        assertEquals(1, order(type).getIntValue("transactionStatus"));
        // Each card type reports its write under its own step name; SYN 1 marks the sync and is
        // waited for first, since it may arrive after the screen already shows done.
        String step = type.equals("4442") ? "SWR44442" : type.equals("102") ? "SWR102_10064" : "SWR1608";
        until(() -> records(type).contains("SYN 1"), 3000);
        assertTrue(records(type).toString(), records(type).contains(step + " 1"));
        host.click(R.id.cardpayBtn);
        host.waitFor(HomeActivity.class, 5000);
        host.idle(500);
        // Back on the home page, no unwritten-list dialog means the purchase no longer counts as
        // unwritten.
        assertNull(dialogWith(R.id.unWriteList));
    }

    private void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a Wi-Fi network, connected or disconnected, the app's active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private String dialogText() {
        Dialog dialog = host.latestDialog();
        // Returns an empty string when no dialog exists, so timeout messages can still be built.
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView()).toString();
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private void until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Unlike AppHost.until, the timeout message also carries the latest dialog's
                // texts.
                throw new AssertionError("timed out on " + AppHost.describe(host.top()) + " " + dialogText());
            }
            host.idle(100);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
