/*
 * Shows a read-only summary of invoice details to be confirmed before submission, built on
 * BasicDialog. The nested Builder collects up to seven text fields, an activity and two click
 * listeners. create inflates dialog_ensure_invoice into the BasicDialog container and hides each
 * row whose value is null or empty. It then adds a cancel button on the left and a confirm-submit
 * button on the right. Unlike the base dialog, this one can be closed by back key or outside
 * touch.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortalor.beihaigas.R;

public class EnsureInvoiceInfoDialog extends BasicDialog {


    public EnsureInvoiceInfoDialog(Context context) {
        super(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public static class Builder {


        private String invoiceType = null;
        private String title = null;
        private String taxId = null;
        private String email = null;
        private String notes = null;
        private String addressAndNumber = null;
        private String bankAndNumber = null;

        /**
         * These field setters return void, unlike setContentView, so they cannot be chained. Every
         * value must be set before create reads it.
         */
        public void setCompany(boolean company) {
            isCompany = company;
        }

        private boolean isCompany;

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTaxId(String taxId) {
            this.taxId = taxId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setAddressAndNumber(String addressAndNumber) {
            this.addressAndNumber = addressAndNumber;
        }

        public void setBankAndNumber(String bankAndNumber) {
            this.bankAndNumber = bankAndNumber;
        }

        private Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        private View.OnClickListener yesClick;
        private View.OnClickListener cancelClick;

        public void setYesClick(View.OnClickListener yesClick) {
            this.yesClick = yesClick;
        }

        public void setCancelClick(View.OnClickListener cancelClick) {
            this.cancelClick = cancelClick;
        }

        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public EnsureInvoiceInfoDialog create() {

            final EnsureInvoiceInfoDialog dialog = new EnsureInvoiceInfoDialog(activity);// 初始化Dialog
            // The base frame's cancel control is hidden. Closing goes through the buttons, the
            // back key or an outside touch.
            dialog.setShowCancelIcon(false);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_ensure_invoice, null);// 加载布局
            // This goes through BasicDialog.setContentView, so the layout is added into the
            // frame's centered container instead of replacing the frame.
            dialog.setContentView(layout);
            ButterKnife.bind(layout);
            showDetail(layout, R.id.invoice_ensure_title_type_ll, R.id.invoice_ensure_title_type_tv, invoiceType);
            showDetail(layout, R.id.invoice_ensure_title_ll, R.id.invoice_ensure_title_tv, title);
            showDetail(layout, R.id.invoice_ensure_tax_id_ll, R.id.invoice_ensure_tax_id_tv, taxId);
            showDetail(layout, R.id.invoice_ensure_email_ll, R.id.invoice_ensure_email_tv, email);
            showDetail(layout, R.id.invoice_ensure_notes_ll, R.id.invoice_ensure_notes_tv, notes);
            showDetail(layout, R.id.invoice_ensure_address_number_ll, R.id.invoice_ensure_address_number_tv, addressAndNumber);
            showDetail(layout, R.id.invoice_ensure_bank_number_ll, R.id.invoice_ensure_bank_number_tv, bankAndNumber);


            // Neither listener is wrapped to dismiss the dialog, so callers must close it
            // themselves. A null listener still shows its button, but tapping it then does
            // nothing.
            dialog.setLeftButton("取消", cancelClick);
            dialog.setRightButton("确认提交", yesClick);
            return dialog;
        }

        /**
         * Finds a row container and its text view by id. A null or empty value sets the row GONE;
         * otherwise the row is made visible and given the text. Example: a taxId of "" hides
         * invoice_ensure_tax_id_ll, so a blank field leaves no empty row.
         */
        private void showDetail(View layout, int invoice_ensure_title_type_ll, int invoice_ensure_title_type_tv, String invoiceType) {
            LinearLayout titleTypeLl = (LinearLayout) layout.findViewById(invoice_ensure_title_type_ll);
            TextView titleTypeTv = (TextView) layout.findViewById(invoice_ensure_title_type_tv);
            if (TextUtils.isEmpty(invoiceType)) {
                titleTypeLl.setVisibility(View.GONE);
            } else {
                titleTypeLl.setVisibility(View.VISIBLE);
                titleTypeTv.setText(invoiceType);
            }
        }


    }
}
