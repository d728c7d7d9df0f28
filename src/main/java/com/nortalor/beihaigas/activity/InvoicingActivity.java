/*
 * Collects the buyer details for one pending payment, confirms them in a dialog and posts an
 * invoice request. onCreate reads the ToInvoicedItem extra, fills the fee labels and fetches the
 * user's saved titles, and the first saved title prefills the form. The title-choosing screen and
 * the optional-info screen return through onActivityResult. They update the shared notes,
 * bankAndNumber and addressAndNumber fields, which showNotesState counts and the request sends.
 * submit validates the form and opens the confirmation dialog; its yes listener posts the request,
 * and on success an alert leads to the detail screen and this screen finishes.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.InvoiceHistory;
import com.nortalor.beihaigas.pojo.TitleInfo;
import com.nortalor.beihaigas.pojo.ToInvoicedItem;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.dialog.EnsureInvoiceInfoDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoicingActivity extends BaseActivity {
    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.chooseTitle)
    ImageView chooseTitle;
    @BindView(R.id.titleGroup)
    RadioGroup radioGroup;
    @BindView(R.id.invoiceMoreLl)
    LinearLayout invoiceMoreLl;

    @BindView(R.id.invoicing_tax_id_ll)
    LinearLayout taxIdLl;
    @BindView(R.id.invoicing_title)
    EditText titleEt;

    @BindView(R.id.invoicing_tax_id_et)
    EditText taxIdEt;

    @BindView(R.id.invoicing_email_et)
    EditText emailEt;

    @BindView(R.id.invoicing_fee_detail)
    TextView feeDatailTv;
    @BindView(R.id.invoicing_pay_money)
    TextView payMoneyTv;

    @BindView(R.id.companyTitle)
    RadioButton companyTitleRb;
    @BindView(R.id.invoicing_more_tv)
    TextView invoicing_more_tv;

    @BindView(R.id.personalTitle)
    RadioButton personalTitleRb;


    /**
     * Payment record passed in by the caller; it supplies the fee texts and the order number sent
     * with the request, and onCreate uses it without a null check.
     */
    private ToInvoicedItem toInvoicedItem;

    /**
     * The two request codes tell onActivityResult which screen returned.
     */
    private int REQUEST_CODE_MORE_INFO = 1111;
    private int REQUEST_CODE_CHOOSTE_TITLE = 2222;

    /**
     * Number of saved titles from the last successful fetch; it stays 0 when the list is empty,
     * and selectTitle then opens the add screen instead of the chooser.
     */
    private int titleInfosCount = 0;
    //选择好的抬头ID
    private Long seletedTitleId = -1l;
    private EnsureInvoiceInfoDialog ensureInvoiceInfoDialog;
    //填写，选填信息
    private String notes;
    private String bankAndNumber;
    private String addressAndNumber;
    //选择发票的类型
    private String invoiceType;

    @OnClick(R.id.topMenuLeftTv)
    void backClick() {
        onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicing);
        ButterKnife.bind(this);
        setTitle("示例能源开票");

        // Must be read before initViews, which dereferences it to fill the fee labels.
        toInvoicedItem = (ToInvoicedItem) getIntent().getSerializableExtra("ToInvoicedItem");
        initViews();
        getTitles();
    }

    private void initViews() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.personalTitle:
                        setPersonSelect();
                        break;
                    case R.id.companyTitle:
                        setCompanySelect();
                        break;
                }
                //切换的时候，清空税号和抬头。
                taxIdEt.setText("");
                titleEt.setText("");
            }
        });

        feeDatailTv.setText(toInvoicedItem.getFeeDetais());
        payMoneyTv.setText(toInvoicedItem.getPayMoney());
    }

    private void setPersonSelect() {
        // Personal titles hide the tax id row and the optional-info row, and drop the buyer's bank
        // and address, which only a company title sends.
        taxIdLl.setVisibility(View.GONE);
        invoiceMoreLl.setVisibility(View.GONE);
        bankAndNumber = "";
        addressAndNumber = "";
        invoiceType = "个人";
    }

    private void setCompanySelect() {
        taxIdLl.setVisibility(View.VISIBLE);
        invoiceMoreLl.setVisibility(View.VISIBLE);
        invoiceType = "公司";
    }

    @OnClick(R.id.submit)
    void submit() {
        //必填判断
        boolean isCompany = companyTitleRb.isChecked();

        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入发票抬头");
            return;
        } else {
            String email = emailEt.getText().toString().trim();
            // Email is optional: an empty field passes, and only a non-empty one must satisfy
            // LimitUtil.ismail.
            if (!TextUtils.isEmpty(email) && !LimitUtil.ismail(email)) {
                showToast("请输入正确的邮箱地址");
                return;
            }
            if (isCompany) {


                String taxId = taxIdEt.getText().toString().trim();
                if (TextUtils.isEmpty(taxId)) {
                    showToast("请输入纳税人识别号");
                    return;
                }

                //税号长度须为15、18或20位

                if(taxId.length() !=15 && taxId.length() != 18 && taxId.length() != 20){
                     showToast( getString(R.string.tax_id_promt));
                    return;
                }

            }
        }

        EnsureInvoiceInfoDialog.Builder builder = new EnsureInvoiceInfoDialog.Builder(this);
        builder.setYesClick(yesClickListener);
        builder.setCancelClick(cancelClickListener);
        builder.setAddressAndNumber(addressAndNumber);
        builder.setBankAndNumber(bankAndNumber);
        // The dialog always shows the fixed electronic-invoice label, whichever title type is
        // chosen.
        builder.setInvoiceType("电子发票");
        builder.setTitle(titleEt.getText().toString().trim());
        builder.setTaxId(taxIdEt.getText().toString().trim());
        builder.setEmail(emailEt.getText().toString().trim());
        builder.setNotes(notes);
        ensureInvoiceInfoDialog = builder.create();
        ensureInvoiceInfoDialog.show();

    }

    /**
     * Runs on confirmation and reads the fields again at that moment, so the request carries
     * whatever the form holds then.
     */
    private View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ensureInvoiceInfoDialog != null && ensureInvoiceInfoDialog.isShowing()) {
                ensureInvoiceInfoDialog.dismiss();
            }
            String ddh = toInvoicedItem.getPayRecordId();
            String email = emailEt.getText().toString().trim();
            String gmfmc = titleEt.getText().toString().trim();
            String gmfnsrsbh = taxIdEt.getText().toString().trim();

            Map<String, String> map = new HashMap<>();
            map.put("channelType", "App");
            //订单号
            map.put("ddh", ddh);
            map.put("email", email);
            //购买方地址电话
            map.put("gmfdzdh", addressAndNumber);
            //购买方名称
            map.put("gmfmc", gmfmc);
            //购买方识别号
            map.put("gmfnsrsbh", gmfnsrsbh);
            // notes stays null until the optional-info screen has returned once.
            map.put("bz", notes);
            //购买方银行账号
            map.put("gmfyhzh", bankAndNumber);
            //商户号
            map.put("merchantCode", "YOUR_MERCHANT_CODE");
            showProgressDialog("加载中...");
            HttpUtil.post("invoice/makeInvoice", map, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissProgerssDialog();
                    // "100000" is the only code treated as success; any other code shows the
                    // server's message and keeps the form open.
                    if (response.getString("responseCode").equals("100000")) {
                        String reslut = response.getString("result");
                        InvoiceHistory history = JSON.parseObject(reslut, InvoiceHistory.class);
                        // Only the returned fpqqlsh is passed on; the detail screen receives
                        // nothing else from the response.
                        toDetailActivity(history, history.getFpqqlsh());
                    } else {
                        showToast(response.getString("message"));
                    }
                }

                @Override
                public void onException(Exception exp) {
                    dismissProgerssDialog();
                    showCommonErrToast();
                }
            });
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ensureInvoiceInfoDialog != null && ensureInvoiceInfoDialog.isShowing()) {
                ensureInvoiceInfoDialog.dismiss();
            }
        }
    };

    @OnClick(R.id.invoiceMoreLl)
    void moreInfo() {
        Intent intent = new Intent(getApplicationContext(), InvoicingMoreActivity.class);
        intent.putExtra("notes", notes);
        intent.putExtra("bankAndNumber", bankAndNumber);
        intent.putExtra("addressAndNumber", addressAndNumber);
        startActivityForResult(intent, REQUEST_CODE_MORE_INFO);
    }

    @OnClick(R.id.chooseTitle)
    void selectTitle() {
        // With no saved titles there is nothing to choose, so the add screen opens and getTitles
        // runs again when it returns.
        Intent intent;
        if (titleInfosCount == 0) {
            intent = new Intent(getApplicationContext(), InvoiceTitleAddActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), InvoiceChooseTitleActivity.class);
            intent.putExtra("seletedTitleId", seletedTitleId);
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSTE_TITLE);
    }

    private void toDetailActivity(InvoiceHistory invoiceHistory, final String fpqqlsh) {
        // Navigation waits for the user to acknowledge the alert; finish then removes this form
        // from the back stack.
        showAlertSingleDialog("开票成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), InvoiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fpqqlsh", fpqqlsh);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    //填写更多信息和选择抬头的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen hands back no title: the saved titles are read again.
        if (requestCode == REQUEST_CODE_CHOOSTE_TITLE && titleInfosCount == 0) {
            getTitles();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MORE_INFO) {
                Bundle bundle = data.getExtras();
                notes = bundle.getString("notes");
                bankAndNumber = bundle.getString("bankAndNumber");
                addressAndNumber = bundle.getString("addressAndNumber");

                showNotesState();
            } else if (requestCode == REQUEST_CODE_CHOOSTE_TITLE) {
                TitleInfo titleInfo = (TitleInfo) data.getSerializableExtra("titleInfo");
                showTitleInfo(titleInfo);

            }
        }
    }


    private void showTitleInfo(TitleInfo titleInfo) {
        if (titleInfo != null) {
            // Invoice type "0" checks the personal button; any other value checks the company
            // button.
            if (titleInfo.getInvoiceType().equals("0")) {
                personalTitleRb.setChecked(true);
            } else {
                companyTitleRb.setChecked(true);
            }
            seletedTitleId = titleInfo.getId();
            taxIdEt.setText(titleInfo.getTaxNo());
            titleEt.setText(titleInfo.getInvoiceName());

            // Bank name and account are joined with a space, as are address and phone; for example
            // "X Bank" and "123" become "X Bank 123".
            String newBankAndNumber = "";
            if (!TextUtils.isEmpty(titleInfo.getBankName())) {
                newBankAndNumber = titleInfo.getBankName();
            }
            if (!TextUtils.isEmpty(titleInfo.getBankAcct())) {

                newBankAndNumber = newBankAndNumber + " " + titleInfo.getBankAcct();
            }

            String newAddressAndNumber = "";
            if (!TextUtils.isEmpty(titleInfo.getAddress())) {
                newAddressAndNumber = titleInfo.getAddress();
            }

            if (!TextUtils.isEmpty(titleInfo.getPhone())) {
                newAddressAndNumber = newAddressAndNumber + " " + titleInfo.getPhone();
            }

            // If the title has neither part, the previous value is kept instead of being cleared.
            bankAndNumber = TextUtils.isEmpty(newBankAndNumber) ? bankAndNumber : newBankAndNumber;
            addressAndNumber = TextUtils.isEmpty(newAddressAndNumber) ? addressAndNumber : newAddressAndNumber;
        }
        // Runs even for a null title, so the label is refreshed after every fetch.
        showNotesState();
    }


    private void getTitles() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
        String url = "invoice/queryUserInvoiceList ";
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.getString("responseCode").equals("100000")) {
                    String result = response.getString("result");
                    // Only the first title prefills the form, but the full count decides which
                    // screen selectTitle opens.
                    List<TitleInfo> curTitles = JSON.parseArray(result, TitleInfo.class);
                    TitleInfo titleInfo = null;
                    if (curTitles != null && curTitles.size() > 0) {
                        titleInfo = curTitles.get(0);
                        titleInfosCount = curTitles.size();
                    }
                    showTitleInfo(titleInfo);
                } else {
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                // Failures are only logged; the form stays empty and the user can still type a
                // title by hand.
                exp.printStackTrace();
            }
        });
    }

    /**
     * Counts how many of notes, bank and address are non-empty. For example, with notes and bank
     * filled the label reads "已填写2项" in red, and with none filled the gray hint is shown.
     */
    private void showNotesState() {
        int moreInfoNum = 0;
        if (!TextUtils.isEmpty(notes)) {
            moreInfoNum++;
        }
        if (!TextUtils.isEmpty(bankAndNumber)) {
            moreInfoNum++;
        }
        if (!TextUtils.isEmpty(addressAndNumber)) {
            moreInfoNum++;
        }
        if (moreInfoNum > 0) {
            invoicing_more_tv.setText(String.format("已填写%d项", moreInfoNum));
            invoicing_more_tv.setTextColor(getResources().getColor(R.color.red200));
        } else {
            invoicing_more_tv.setText("填写购买方、备注、收款人等");
            invoicing_more_tv.setTextColor(getResources().getColor(R.color.gray300));
        }
    }
}
