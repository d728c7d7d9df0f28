/*
 * Lets the user create an invoice title, or view an existing one and switch into editing it, then
 * posts the form to the server. onCreate reads the mode flag and the optional TitleInfo from the
 * intent, and initViews fills the form. After that, the two booleans isAdd and modifyState decide
 * every view method's output, so each mode change must be followed by showEditable,
 * showAddorModify and setTitleStr to keep fields, title and the top-right label in step. The
 * top-right button both enters edit mode and submits, back asks before dropping edits, and a
 * successful post closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.TitleInfo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 增加发票抬头页面
 */
public class InvoiceTitleAddActivity extends BaseActivity
{
    @BindView(R.id.invoice_title_add_company_name_et)
    EditText companyNameEt;
    @BindView(R.id.invoice_title_add_tax_id_et)
    EditText taxIdEt;
    @BindView(R.id.invoice_title_add_address)
    EditText addressEt;
    @BindView(R.id.invoice_title_add_phone_et)
    EditText phoneNumEt;
    @BindView(R.id.invoice_title_add_bank_name_et)
    EditText bankNameEt;
    @BindView(R.id.invoice_title_add_bank_num_et)
    EditText bankNumEt;

    @BindView(R.id.invoice_title_add_company_btn)
    Button companyBtn;
    @BindView(R.id.invoice_title_add_person_btn)
    Button personBtn;

    @BindView(R.id.invoice_title_add_company_ll)
    LinearLayout companyLl;

    @BindView(R.id.invoice_title_add_type_tv)
    TextView typeTv;
    @BindView(R.id.invoice_title_add_type_ll)
    LinearLayout typeLl;

    @BindView(R.id.topMenuRightTv)
    TextView topMenuRightTv;

    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * True only while an existing title is being edited; it is set only from view mode, so it
     * stays false whenever isAdd is true.
     */
    private boolean modifyState = false;
    private boolean isAdd;

    /**
     * Existing record from the caller; read only when isAdd is false, and its id names the record
     * to update.
     */
    private TitleInfo titleInfo;

    @OnClick(R.id.topMenuLeftLL)
    void leftBackClick()
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // In add mode, confirming the dialog leaves the screen; in modify mode, confirming only
        // drops back to read-only view after reloading the saved values into the fields.
        if(isAdd)
        {
            showDoubleAlertDialog("退出此次编辑", "取消", "确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Calling super skips this override; calling onBackPressed here would just
                    // reopen the dialog.
                    InvoiceTitleAddActivity.super.onBackPressed();
                }
            });
        }
        else if(modifyState)
        {
            showDoubleAlertDialog("退出此次编辑", "取消", "确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Dropping back to view mode reloads the fields and the company/person
                    // selection from titleInfo, so unsaved typing is lost.
                    modifyState = false;

                    showTitleDatail();

                    setTitleStr();

                    showEditable();

                    showAddorModify();
                }
            });

        }
        else
            super.onBackPressed();
    }

    @OnClick(R.id.invoice_title_add_person_btn)
    void personClick()
    {
        showCompanyState(false);
    }

    @OnClick(R.id.invoice_title_add_company_btn)
    void companyClick()
    {
        showCompanyState(true);
    }

    /**
     * Doubles as save and edit: in add or modify mode it submits, while in view mode it only
     * switches into modify mode, after which the label reads save and the next tap submits.
     */
    @OnClick(R.id.topMenuRightLL)
    void editClcik()
    {
        if(isAdd)
        {
            submit();
        }
        else if(modifyState)
        {
            submit();
        }
        else
        {
            modifyState = !modifyState;

            showEditable();

            showAddorModify();

            setTitleStr();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title_add);
        ButterKnife.bind(this);

        // A missing extra counts as add mode, so an intent without it opens an empty form.
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        // May be null in add mode; every later read sits behind !isAdd or modifyState, and
        // modifyState can only become true when isAdd is false.
        titleInfo = (TitleInfo) getIntent().getSerializableExtra("titleInfo");

        initViews();
    }

    private void initViews()
    {
        // Add mode starts with the company type selected; view mode takes the type from titleInfo.
        boolean isCompney = true;

        if(!isAdd)
        {
            isCompney = isCompany();

            showTitleDatail();
        }

        showCompanyState(isCompney);
        showAddorModify();
        showEditable();
        setTitleStr();
    }

    private boolean isCompany()
    {
        // Only the value "1" counts as company, matching what submit sends; any other value, null
        // included, is treated as personal.
        return "1".equals(titleInfo.getInvoiceType());
    }

    private void setTitleStr()
    {
        if(isAdd)
        {
            setTitle("添加发票抬头");
        }
        else if(modifyState)
        {
            setTitle("修改发票抬头");
        }
        else
        {
            setTitle("发票抬头");
        }
    }

    /**
     * For a personal title only the name is filled in; the company-only fields keep whatever text
     * they already held.
     */
    private void showTitleDatail()
    {
        boolean iscompany = isCompany();

        showCompanyState(iscompany);

        companyNameEt.setText(titleInfo.getInvoiceName());

        if(iscompany)
        {
            taxIdEt.setText(titleInfo.getTaxNo());
            addressEt.setText(titleInfo.getAddress());
            phoneNumEt.setText(titleInfo.getPhone());
            bankNameEt.setText(titleInfo.getBankName());
            bankNumEt.setText(titleInfo.getBankAcct());
        }

    }

    /**
     * Fields and both type buttons can be changed only in add or modify mode; view mode disables
     * them all.
     */
    private void showEditable()
    {
        boolean enable = false;

        if(isAdd)
        {
            enable = true;
        }
        else if(modifyState)
        {
            enable = true;
        }

        companyBtn.setEnabled(enable);
        personBtn.setEnabled(enable);
        companyNameEt.setEnabled(enable);
        taxIdEt.setEnabled(enable);
        addressEt.setEnabled(enable);
        phoneNumEt.setEnabled(enable);
        bankNameEt.setEnabled(enable);
        bankNumEt.setEnabled(enable);
    }

    private void showAddorModify()
    {
        if(isAdd)
        {
            topMenuRightTv.setText("保存");
        }
        else if(modifyState)
        {
            topMenuRightTv.setText("保存");
        }else
            topMenuRightTv.setText("编辑");
    }

    /**
     * companyLl holds the company-only inputs and is hidden for personal titles; typeLl and the
     * text label typeTv are shown in opposite modes, typeLl only when adding and typeTv otherwise.
     */
    private void showCompanyState(boolean isCompney)
    {
        companyBtn.setSelected(isCompney);
        personBtn.setSelected(!isCompney);

        companyLl.setVisibility(isCompney ? View.VISIBLE : View.GONE);

        typeTv.setText(isCompney ? "企业发票抬头" : "个人发票抬头");

        typeTv.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        typeLl.setVisibility(!isAdd ? View.GONE : View.VISIBLE);
    }

    /**
     * Validates the form and, only if it passes, posts it; each failed check shows a toast and
     * returns before any request is made.
     */
    private void submit()
    {
        Map<String, String> params = new HashMap<>();

        String invoiceName = companyNameEt.getText().toString();

        // The name is required for both types; for a personal title it is the only required field.
        if(TextUtils.isEmpty(invoiceName))
        {
            showToast("请输入单位名称");
            return;
        }

        if(companyBtn.isSelected())
        {
            String taxId = taxIdEt.getText().toString().trim();
            if(TextUtils.isEmpty(taxId))
            {
                showToast("请输入纳税人识别号");
                return;
            }

            // A company tax id must have 15, 18 or 20 characters after trimming; 17 characters,
            // for example, is rejected with the tax_id_promt message.
            if(taxId.length() != 15 && taxId.length() != 18 && taxId.length() != 20)
            {
                showToast(getString(R.string.tax_id_promt));
                return;
            }

        }

        // All six inputs are sent for either type, so a personal title also sends the hidden
        // company fields with whatever text they hold.
        String address = addressEt.getText().toString();
        String bankAcct = bankNumEt.getText().toString();
        String bankName = bankNameEt.getText().toString();
        String invoiceType = companyBtn.isSelected() ? "1" : "0";
        String phone = phoneNumEt.getText().toString();
        String taxNo = taxIdEt.getText().toString();

        params.put("invoiceName", invoiceName);
        params.put("address", address);
        params.put("bankAcct", bankAcct);
        params.put("bankName", bankName);
        params.put("invoiceType", invoiceType);
        params.put("phone", phone);
        params.put("taxNo", taxNo);
        params.put("userId", App.getInstance().getUserRelatedInfo().getUserId());

        String url = "invoice/addInvoiceInfo";

        // Modify mode posts to the update endpoint with the record id; add mode creates a new
        // record without one.
        if(modifyState)
        {
            url = "invoice/updateInvoice";

            params.put("id", titleInfo.getId() + "");
        }

        showProgressDialog("加载中...");

        HttpUtil.post(url, params, new HttpUtil.HttpJSONCallBack()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                dismissProgerssDialog();

                // "100000" is the only code treated as success and closes the screen; any other
                // code shows the server's message and leaves the form open for correction.
                if(response.getString("responseCode").equals("100000"))
                {
                    finish();
                }
                else
                {
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp)
            {
                // On a request exception the form stays filled so the user can retry.
                dismissProgerssDialog();

                showCommonErrToast();
            }
        });

    }
}
