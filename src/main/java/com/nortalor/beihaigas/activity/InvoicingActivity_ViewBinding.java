/*
 * Connects the views and click handlers of InvoicingActivity to its annotated fields and methods,
 * then undoes the links in unbind. The constructor looks up each view under a root view and casts
 * it to the field type. Each of the four clickable views is kept in a field so that unbind can
 * remove its listener later. unbind may run once; a second call throws.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoicingActivity_ViewBinding implements Unbinder {
  private InvoicingActivity target;

  /**
   * The four view fields hold the clickable views only so that unbind can detach their listeners.
   */
  private View view2131558700;

  private View view2131558692;

  private View view2131558697;

  private View view2131559128;

  @UiThread
  public InvoicingActivity_ViewBinding(InvoicingActivity target) {
    // Without an explicit root, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoicingActivity_ViewBinding(final InvoicingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131558700 = view;
    // A debouncing listener ignores a click that arrives too soon after the previous one, so a
    // double tap does not open two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseTitle, "field 'chooseTitle' and method 'selectTitle'");
    target.chooseTitle = Utils.castView(view, R.id.chooseTitle, "field 'chooseTitle'", ImageView.class);
    view2131558692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTitle();
      }
    });
    // The radio group is looked up and cast in one step because it needs no click handler.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.titleGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.invoiceMoreLl, "field 'invoiceMoreLl' and method 'moreInfo'");
    target.invoiceMoreLl = Utils.castView(view, R.id.invoiceMoreLl, "field 'invoiceMoreLl'", LinearLayout.class);
    view2131558697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreInfo();
      }
    });
    target.taxIdLl = Utils.findRequiredViewAsType(source, R.id.invoicing_tax_id_ll, "field 'taxIdLl'", LinearLayout.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.invoicing_title, "field 'titleEt'", EditText.class);
    target.taxIdEt = Utils.findRequiredViewAsType(source, R.id.invoicing_tax_id_et, "field 'taxIdEt'", EditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.invoicing_email_et, "field 'emailEt'", EditText.class);
    target.feeDatailTv = Utils.findRequiredViewAsType(source, R.id.invoicing_fee_detail, "field 'feeDatailTv'", TextView.class);
    target.payMoneyTv = Utils.findRequiredViewAsType(source, R.id.invoicing_pay_money, "field 'payMoneyTv'", TextView.class);
    target.companyTitleRb = Utils.findRequiredViewAsType(source, R.id.companyTitle, "field 'companyTitleRb'", RadioButton.class);
    target.invoicing_more_tv = Utils.findRequiredViewAsType(source, R.id.invoicing_more_tv, "field 'invoicing_more_tv'", TextView.class);
    target.personalTitleRb = Utils.findRequiredViewAsType(source, R.id.personalTitle, "field 'personalTitleRb'", RadioButton.class);
    // The back view is bound only to a method, so it has a listener but no field on the activity.
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    view2131559128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoicingActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here rather than touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
    target.chooseTitle = null;
    target.radioGroup = null;
    target.invoiceMoreLl = null;
    target.taxIdLl = null;
    target.titleEt = null;
    target.taxIdEt = null;
    target.emailEt = null;
    target.feeDatailTv = null;
    target.payMoneyTv = null;
    target.companyTitleRb = null;
    target.invoicing_more_tv = null;
    target.personalTitleRb = null;

    // Listeners are removed so the views no longer hold a reference to the activity after it is
    // unbound.
    view2131558700.setOnClickListener(null);
    view2131558700 = null;
    view2131558692.setOnClickListener(null);
    view2131558692 = null;
    view2131558697.setOnClickListener(null);
    view2131558697 = null;
    view2131559128.setOnClickListener(null);
    view2131559128 = null;
  }
}
