/*
 * Tests the electronic-invoice screens end to end against the test app host's fake server,
 * starting from login and the home menu. Most tests go through openInvoiceOnline or openForm to
 * reach a screen, act through host clicks and typing, and then check both the visible texts and
 * what the server stored under invoices, invoiceTitles, invoiceMails and invoicePrints. Several
 * tests first change the server state, for example by clearing or cloning invoices or by setting
 * invoiceIssueMillis, to reach a case. Lists use pull-to-refresh views whose adapter wraps the
 * data adapter, so inner unwraps it for counting and for rendering rows.
 */
package com.nortalor.beihaigas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.activity.FileDisplayActivity;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.InvoiceChooseTitleActivity;
import com.nortalor.beihaigas.activity.InvoiceDetailActivity;
import com.nortalor.beihaigas.activity.InvoiceHistoryActivity;
import com.nortalor.beihaigas.activity.InvoiceOnlineActivity;
import com.nortalor.beihaigas.activity.InvoiceResendActivity;
import com.nortalor.beihaigas.activity.InvoiceSuccessActivity;
import com.nortalor.beihaigas.activity.InvoiceTitleAddActivity;
import com.nortalor.beihaigas.activity.InvoiceTitleInfoActivity;
import com.nortalor.beihaigas.activity.InvoicingActivity;
import com.nortalor.beihaigas.activity.InvoicingMoreActivity;
import com.nortalor.beihaigas.activity.SelectMeterActivity;
import com.nortalor.beihaigas.activity.TobeInvoicedActivity;
import com.nortalor.beihaigas.pojo.InvoiceHistory;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.view.dialog.EnsureInvoiceInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Electronic invoices, from the app's start: the home menu, payments to invoice, invoicing with its
 * titles, history and details, the PDF, resending and printing.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    /**
     * The saved company title's name, used both as form text and as the expected server field.
     */
    private static final String COMPANY = "北海示例贸易有限公司";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void withOneMeterTheMenuGoesStraightToInvoicing() {
        // This user has a single meter, so the menu skips meter selection and the meter's name and
        // number show directly.
        InvoiceOnlineActivity online = openInvoiceOnline();
        assertTrue(AppHost.texts(online.getWindow().getDecorView()).containsAll(List.of("新家", "20184001")));
        host.click(R.id.invoiceRuleTv);
        assertEquals("敬请期待", host.latestToast());
    }

    @Test
    public void withSeveralMetersTheChosenIotMeterOpensInvoicingToo() {
        // This user has several meters, so the menu first shows the meter list.
        host.tapMenu(host.startLoggedIn("13800000001", "123456"), "电子发票");
        ListView meters = host.waitFor(SelectMeterActivity.class, 3000).findViewById(R.id.meterLV);
        for (int i = 0; i < meters.getAdapter().getCount(); i++) {
            // Picks the first meter whose type is "5" rather than a fixed position, so the order
            // of the list does not matter.
            if ("5".equals(((MeterInfoPojo) meters.getAdapter().getItem(i)).getGasmeterType())) {
                meters.performItemClick(meters.getAdapter().getView(i, null, meters), i, i);
                break;
            }
        }
        InvoiceOnlineActivity online = host.waitFor(InvoiceOnlineActivity.class, 3000);
        assertTrue(AppHost.texts(online.getWindow().getDecorView()).containsAll(List.of("家里", "20180001")));
    }

    @Test
    public void paymentsToInvoiceAreGroupedByMonthAndTheChosenOneGoesOn() {
        openInvoiceOnline();
        host.click(R.id.toBeInvoicedTv);
        TobeInvoicedActivity list = host.waitFor(TobeInvoicedActivity.class, 3000);
        host.idle(800);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.transactions_lv)).getRefreshableView();
        // The three payments to invoice, counted on the wrapped adapter so the list's header row
        // is not included.
        assertEquals(3, inner(rows).getCount());
        List<String> months = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            months.addAll(AppHost.texts(inner(rows).getView(i, null, rows).findViewById(R.id.month)));
        }
        // Only the first row of each month shows a month label, so three rows in two months give
        // exactly two labels.
        assertEquals(List.of("3月", "4月"), months);
        assertEquals(List.of("4月", "2026-04-02", "燃气费", "160.00"), AppHost.texts(inner(rows).getView(2, null, rows)));
        // Next stays disabled until a payment is ticked.
        assertFalse(list.findViewById(R.id.nextBtn).isEnabled());
        inner(rows).getView(2, null, rows).findViewById(R.id.item_to_be_rl).performClick();
        host.click(R.id.nextBtn);
        InvoicingActivity form = host.waitFor(InvoicingActivity.class, 3000);
        assertEquals("燃气费", text(form, R.id.invoicing_fee_detail));
        assertEquals("160.00", text(form, R.id.invoicing_pay_money));
    }

    @Test
    public void anInvoiceIsMadeConfirmedIssuedAndLeavesThePayments() {
        // With a long issue time, the server still reports the new invoice as being issued when
        // the detail screen first loads.
        host.server.state.put("invoiceIssueMillis", 600000);
        InvoicingActivity form = openForm(0);
        assertEquals(COMPANY, text(form, R.id.invoicing_title));
        assertTrue(((RadioButton) form.findViewById(R.id.companyTitle)).isChecked());
        // The form counts the optional fields already filled from the title; the note added below
        // raises the count to 3.
        assertEquals("已填写2项", text(form, R.id.invoicing_more_tv));
        host.click(R.id.invoiceMoreLl);
        host.waitFor(InvoicingMoreActivity.class, 3000);
        host.type(R.id.invoice_more_notes_et, "三月燃气费");
        host.click(R.id.invoice_more_submit_btn);
        host.waitFor(InvoicingActivity.class, 3000);
        assertEquals("已填写3项", text(form, R.id.invoicing_more_tv));
        host.type(R.id.invoicing_email_et, "wangwu@example.com");
        host.click(R.id.submit);
        View dialog = host.latestDialog().getWindow().getDecorView();
        // The confirm dialog must show every value that will be sent, including the note typed on
        // the more-info screen.
        assertTrue(AppHost.texts(dialog).containsAll(List.of(COMPANY, "91450500MA5K8XXX1X", "wangwu@example.com", "三月燃气费")));
        dialog.findViewById(R.id.rightBtn).performClick();
        host.idle(800);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("开票成功"));
        host.latestDialog().findViewById(R.id.singleNegativeButton).performClick();
        InvoiceDetailActivity detail = host.waitFor(InvoiceDetailActivity.class, 3000);
        host.idle(800);
        // The order number and the buyer's bank and address fields come from the chosen company
        // title, not from anything typed here.
        JSONObject made = last(host.server.state.getJSONArray("invoices"));
        assertEquals(List.of("T20260305102000002", COMPANY, "三月燃气费", "北部湾银行 800012345678",
                "北海市海城区北京路1号 0779-1234567"), List.of(made.getString("ddh"), made.getString("gmfmc"),
                made.getString("bz"), made.getString("gmfyhzh"), made.getString("gmfdzdh")));
        assertTrue(text(detail, R.id.invoice_detail_state_view_tv).contains("正在开具中"));
        // The action buttons stay hidden until the invoice is issued.
        assertEquals(View.GONE, detail.findViewById(R.id.invoice_detail_button_ll).getVisibility());

        // Zero issue time makes the next refresh report the invoice as issued, and the server then
        // records a mail to the form's address.
        host.server.state.put("invoiceIssueMillis", 0);
        ((PullToRefreshScrollView) detail.findViewById(R.id.invoice_detail_pullview)).pullDown();
        host.idle(800);
        assertEquals("电子发票已开具", text(detail, R.id.invoice_detail_state_view_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.invoice_detail_button_ll).getVisibility());
        assertEquals("wangwu@example.com", last(host.server.state.getJSONArray("invoiceMails")).getString("email"));
        detail.finish();
        TobeInvoicedActivity list = host.waitFor(TobeInvoicedActivity.class, 3000);
        host.idle(800);
        // The invoiced payment is gone, so the list returns with 2 of the original 3.
        assertEquals(2, inner(((PullToRefreshListView) list.findViewById(R.id.transactions_lv)).getRefreshableView()).getCount());
    }

    @Test
    public void theFormRefusesACompanyTitleWithoutATaxIdAndABadEmail() {
        InvoicingActivity form = openForm(0);
        // Each refusal is checked in turn: an empty tax id, a tax id that is too short, then a
        // malformed email once the tax id is valid.
        host.type(R.id.invoicing_tax_id_et, "");
        host.click(R.id.submit);
        assertEquals("请输入纳税人识别号", host.latestToast());
        host.type(R.id.invoicing_tax_id_et, "9145050012");
        host.click(R.id.submit);
        assertEquals(form.getString(R.string.tax_id_promt), host.latestToast());
        host.type(R.id.invoicing_tax_id_et, "91450500MA5K8XXX1X");
        host.type(R.id.invoicing_email_et, "wangwu@example");
        host.click(R.id.submit);
        assertEquals("请输入正确的邮箱地址", host.latestToast());
        // None of the three refusals may open the confirm dialog.
        assertFalse(host.latestDialog() instanceof EnsureInvoiceInfoDialog);
    }

    @Test
    public void titlesAreChosenViewedEditedAddedAndDeleted() {
        InvoicingActivity form = openForm(0);
        host.click(R.id.chooseTitle);
        InvoiceChooseTitleActivity chooser = host.waitFor(InvoiceChooseTitleActivity.class, 3000);
        host.idle(800);
        ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.transactions_lv)).getRefreshableView();
        // titles flattens every row into its texts, giving a name then its type for each saved
        // title.
        assertEquals(List.of(COMPANY, "企业", "王五", "个人"), titles(rows));

        inner(rows).getView(1, null, rows).findViewById(R.id.titleInfo).performClick();
        InvoiceTitleAddActivity view = host.waitFor(InvoiceTitleAddActivity.class, 3000);
        assertEquals("编辑", text(view, R.id.topMenuRightTv));
        // The title screen opens read-only; the first right-menu tap switches it to edit mode and
        // the second saves.
        assertFalse(view.findViewById(R.id.invoice_title_add_company_name_et).isEnabled());
        host.click(R.id.topMenuRightLL);
        host.type(R.id.invoice_title_add_company_name_et, "王小五");
        host.click(R.id.topMenuRightLL);
        host.waitFor(InvoiceChooseTitleActivity.class, 3000);
        host.idle(800);
        assertEquals(List.of(COMPANY, "企业", "王小五", "个人"), titles(rows));

        // The add row is the last item of the outer adapter, below the titles, so it is read there
        // and not through inner.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.toAddTitle).performClick();
        host.waitFor(InvoiceTitleAddActivity.class, 3000);
        host.type(R.id.invoice_title_add_company_name_et, "北海新能源有限公司");
        host.type(R.id.invoice_title_add_tax_id_et, "914505001234");
        host.click(R.id.topMenuRightLL);
        assertEquals(chooser.getString(R.string.tax_id_promt), host.latestToast());
        // The 12-digit tax id is refused with the tax-id prompt; the 15-digit one is accepted.
        host.type(R.id.invoice_title_add_tax_id_et, "914505001234567");
        host.click(R.id.topMenuRightLL);
        host.waitFor(InvoiceChooseTitleActivity.class, 3000);
        host.idle(800);
        assertEquals(List.of(COMPANY, "企业", "王小五", "个人", "北海新能源有限公司", "企业"), titles(rows));

        // The list's header takes position 0, so outer position 3 is the third title, the one just
        // added.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 3, 3);
        host.latestDialog().findViewById(R.id.doublePositiveButton).performClick();
        host.idle(800);
        assertEquals(List.of(COMPANY, "企业", "王小五", "个人"), titles(rows));

        // Outer position 2 is the edited personal title, which switches the form to the personal
        // radio button.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        host.waitFor(InvoicingActivity.class, 3000);
        assertEquals("王小五", text(form, R.id.invoicing_title));
        assertTrue(((RadioButton) form.findViewById(R.id.personalTitle)).isChecked());
        // The company title's bank account and address are not carried over to a personal one.
        host.click(R.id.submit);
        List<String> confirm = AppHost.texts(host.latestDialog().getWindow().getDecorView());
        assertTrue(confirm.contains("王小五"));
        assertFalse(confirm.contains("北部湾银行 800012345678"));
    }

    @Test
    public void withNoTitlesTheTitleIconAddsOneAndTheFormTakesIt() {
        // With no saved titles, the form's title stays empty and the title icon opens the add
        // screen instead of the chooser.
        host.server.state.getJSONArray("invoiceTitles").clear();
        InvoicingActivity form = openForm(0);
        assertEquals("", text(form, R.id.invoicing_title));
        host.click(R.id.chooseTitle);
        host.waitFor(InvoiceTitleAddActivity.class, 3000);
        host.click(R.id.invoice_title_add_person_btn);
        host.type(R.id.invoice_title_add_company_name_et, "王五");
        host.click(R.id.topMenuRightLL);
        host.waitFor(InvoicingActivity.class, 3000);
        host.idle(800);
        assertEquals("王五", text(form, R.id.invoicing_title));
        // Once a title exists, the same icon opens the chooser.
        host.click(R.id.chooseTitle);
        host.waitFor(InvoiceChooseTitleActivity.class, 3000);
    }

    @Test
    public void historyIsPagedAndEachStateShowsInTheDetails() {
        JSONArray invoices = host.server.state.getJSONArray("invoices");
        for (int i = 0; i < 10; i++) {
            // Ten clones of the second invoice with fresh request numbers give twelve in all, more
            // than the ten the first page holds.
            JSONObject copy = (JSONObject) invoices.getJSONObject(1).clone();
            copy.put("fpqqlsh", "FP20260213100000" + (100 + i));
            invoices.add(copy);
        }
        openInvoiceOnline();
        host.click(R.id.invoiceHistoryTv);
        InvoiceHistoryActivity history = host.waitFor(InvoiceHistoryActivity.class, 3000);
        host.idle(800);
        PullToRefreshListView list = history.findViewById(R.id.transactions_lv);
        ListView rows = list.getRefreshableView();
        assertEquals(10, inner(rows).getCount());
        // A page that fails is asked for again by the next pull.
        Object all = host.server.state.remove("invoices");
        list.pullUp();
        host.idle(800);
        assertEquals("服务器错误", host.latestToast());
        host.server.state.put("invoices", all);
        list.pullUp();
        host.idle(800);
        assertEquals(12, inner(rows).getCount());
        // Row 11 is the last one loaded, and it shows a failed invoice.
        assertEquals(List.of("燃气费", "开具失败", "2026-02-11 10:00:00", "64.00"), AppHost.texts(inner(rows).getView(11, null, rows)));

        // The third entry of each row is the expected visibility of the button row: 8 is View.GONE
        // and 0 is View.VISIBLE.
        String[][] states = {{"开具失败", "电子发票开具失败", "8"}, {"已开具", "电子发票已开具", "0"}};
        for (int i = 0; i < 2; i++) {
            // Outer positions 12 and 11 are inner rows 11 and 10, one past each index because of
            // the header.
            rows.performItemClick(rows.getAdapter().getView(12 - i, null, rows), 12 - i, 12 - i);
            InvoiceDetailActivity detail = host.waitFor(InvoiceDetailActivity.class, 3000);
            host.idle(800);
            assertEquals(states[i][0], text(detail, R.id.invoice_detail_state_tv));
            assertEquals(states[i][1], text(detail, R.id.invoice_detail_state_view_tv));
            assertEquals(Integer.parseInt(states[i][2]), detail.findViewById(R.id.invoice_detail_button_ll).getVisibility());
            detail.finish();
            host.waitFor(InvoiceHistoryActivity.class, 3000);
        }
    }

    @Test
    public void withNoHistoryTheListSaysSo() {
        host.server.state.getJSONArray("invoices").clear();
        openInvoiceOnline();
        host.click(R.id.invoiceHistoryTv);
        InvoiceHistoryActivity history = host.waitFor(InvoiceHistoryActivity.class, 3000);
        host.idle(800);
        assertEquals(View.VISIBLE, history.findViewById(R.id.noMessageLl).getVisibility());
        assertEquals("暂无开票历史", text(history, R.id.nodata_text));
    }

    @Test
    public void anIssuedInvoiceIsPreviewedResentAndPrinted() {
        openInvoiceOnline();
        host.click(R.id.invoiceHistoryTv);
        InvoiceHistoryActivity history = host.waitFor(InvoiceHistoryActivity.class, 3000);
        host.idle(800);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.transactions_lv)).getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        InvoiceDetailActivity detail = host.waitFor(InvoiceDetailActivity.class, 3000);
        host.idle(800);

        host.click(R.id.invoice_detail_show_ll);
        FileDisplayActivity file = host.waitFor(FileDisplayActivity.class, 3000);
        host.idle(1500);
        // The preview downloads the PDF named by the invoice's request number and renders it as
        // one page view.
        assertTrue(host.server.log.contains("app-server.example /invoice/pdf/FP20260212100000002.pdf"));
        assertEquals(1, ((ViewGroup) file.findViewById(R.id.filePagesLl)).getChildCount());
        assertEquals(View.GONE, file.findViewById(R.id.fileStateTv).getVisibility());
        file.finish();

        host.waitFor(InvoiceDetailActivity.class, 3000);
        host.click(R.id.invoice_detail_resend_btn);
        InvoiceResendActivity resend = host.waitFor(InvoiceResendActivity.class, 3000);
        assertEquals("wangwu@example.com", text(resend, R.id.invoice_resend_email_et));
        host.type(R.id.invoice_resend_email_et, "wu@example.com");
        host.click(R.id.resend_invoice);
        host.idle(500);
        assertTrue(AppHost.texts(host.latestDialog().getWindow().getDecorView()).contains("操作成功,请在5分钟内查看邮箱收取！"));
        host.latestDialog().findViewById(R.id.singleNegativeButton).performClick();
        host.waitFor(InvoiceDetailActivity.class, 3000);
        assertEquals("wu@example.com", last(host.server.state.getJSONArray("invoiceMails")).getString("email"));

        host.click(R.id.invoice_detail_print_btn);
        // The scanner screen offers a text field and a button; the test types the printer link
        // there instead of scanning a code.
        View scan = host.waitFor(CaptureActivity.class, 3000).getWindow().getDecorView();
        ((EditText) AppHost.find(scan, EditText.class)).setText("http://printer.example/p/PRN001");
        AppHost.find(scan, Button.class).performClick();
        host.idle(800);
        assertEquals("调用打印机成功", host.latestToast());
        // The server stores the link's last path segment as the device id.
        assertEquals("PRN001", last(host.server.state.getJSONArray("invoicePrints")).getString("deviceId"));
    }

    @Test
    public void theSuccessAndTitleInfoScreensRunWhenStarted() {
        host.startLoggedIn("13800004001", "123456");
        // Only the request number is set; the detail screen opened from here loads the rest from
        // the server.
        InvoiceHistory invoice = new InvoiceHistory();
        invoice.setFpqqlsh("FP20260212100000002");
        Activity success = host.launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceSuccessActivity.class)
                .putExtra("history", invoice));
        assertEquals("开票成功", text(success, R.id.topMenuMainTv));
        host.click(R.id.topMenuLeftTv);
        InvoiceDetailActivity detail = host.waitFor(InvoiceDetailActivity.class, 3000);
        host.idle(800);
        assertEquals("电子发票已开具", text(detail, R.id.invoice_detail_state_view_tv));

        // Started with no extras; its back button returns to the detail screen still on the stack.
        Activity info = host.launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceTitleInfoActivity.class));
        assertEquals(List.of("抬头详情", "编辑"), List.of(text(info, R.id.topMenuMainTv), text(info, R.id.topMenuRightTv)));
        host.click(R.id.topMenuLeftTv);
        host.waitFor(InvoiceDetailActivity.class, 3000);
    }

    @Test
    public void invoiceScreensStartedWithoutAMeterCloseWithAMessage() {
        // This user has no meter, so both screens close at once to home with the common error
        // message.
        host.startLoggedIn("13800000002", "222222");
        for (Class<?> screen : new Class<?>[]{InvoiceOnlineActivity.class, InvoiceHistoryActivity.class}) {
            host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
            host.waitFor(HomeActivity.class, 3000);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_error), host.latestToast());
        }
    }

    private InvoiceOnlineActivity openInvoiceOnline() {
        host.tapMenu(host.startLoggedIn("13800004001", "123456"), "电子发票");
        return host.waitFor(InvoiceOnlineActivity.class, 3000);
    }

    /** The invoicing form for one of the payments to invoice, with the saved titles loaded. */
    private InvoicingActivity openForm(int payment) {
        // Always picks one payment and proceeds, so the form opens with the first saved title
        // already filled in.
        openInvoiceOnline();
        host.click(R.id.toBeInvoicedTv);
        TobeInvoicedActivity list = host.waitFor(TobeInvoicedActivity.class, 3000);
        host.idle(800);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.transactions_lv)).getRefreshableView();
        inner(rows).getView(payment, null, rows).findViewById(R.id.item_to_be_rl).performClick();
        host.click(R.id.nextBtn);
        InvoicingActivity form = host.waitFor(InvoicingActivity.class, 3000);
        host.idle(800);
        return form;
    }

    private static List<String> titles(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < inner(rows).getCount(); i++) {
            texts.addAll(AppHost.texts(inner(rows).getView(i, null, rows)));
        }
        return texts;
    }

    /**
     * Unwraps the header adapter so counts and row views cover only the data rows.
     */
    private static ListAdapter inner(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Servers append records, so the last element is the newest.
     */
    private static JSONObject last(JSONArray array) {
        return array.getJSONObject(array.size() - 1);
    }
}
