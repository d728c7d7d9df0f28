/*
 * Connects InvoiceTitleAddActivity's annotated fields and click methods to its inflated layout, as
 * ButterKnife does when bind is called on the activity. The constructor looks up each view by id,
 * fails if one is missing or of the wrong type, stores it in the activity's field and attaches
 * debounced click listeners that call the activity's handlers. unbind reverses this by nulling the
 * fields and removing the listeners, and it may run only once.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoiceTitleAddActivity_ViewBinding implements Unbinder
{
  /**
   * Set back to null by unbind, which uses the null value to detect a second call.
   */
  private InvoiceTitleAddActivity target;

  /**
   * Every view that gets a click listener is kept here so unbind can detach it; the two top-menu
   * containers are held only here, since the activity has no fields for them.
   */
  private View view2131558676;

  private View view2131558677;

  private View view2131559127;

  private View view2131559131;

  @UiThread
  public InvoiceTitleAddActivity_ViewBinding(InvoiceTitleAddActivity target)
  {
    // Uses the window's decor view as the root, so ids anywhere in the window, the top menu bar
    // included, can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceTitleAddActivity_ViewBinding(final InvoiceTitleAddActivity target, View source)
  {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is absent or the view is not a
    // TextView, so a layout mismatch fails at bind time rather than later.
    target.topMenuRightTv = Utils.findRequiredViewAsType(source, R.id.topMenuRightTv, "field 'topMenuRightTv'", TextView.class);
    target.companyNameEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_company_name_et, "field 'companyNameEt'", EditText.class);
    target.taxIdEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_tax_id_et, "field 'taxIdEt'", EditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_address, "field 'addressEt'", EditText.class);
    target.phoneNumEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_phone_et, "field 'phoneNumEt'", EditText.class);
    target.bankNameEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_bank_name_et, "field 'bankNameEt'", EditText.class);
    target.bankNumEt = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_bank_num_et, "field 'bankNumEt'", EditText.class);
    // A view that is both a field and a click target is looked up once and then cast, so the
    // stored field and the listened view are the same instance.
    view = Utils.findRequiredView(source, R.id.invoice_title_add_company_btn, "field 'companyBtn' and method 'companyClick'");
    target.companyBtn = Utils.castView(view, R.id.invoice_title_add_company_btn, "field 'companyBtn'", Button.class);
    view2131558677 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current frame has
    // passed, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.companyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_title_add_person_btn, "field 'personBtn' and method 'personClick'");
    target.personBtn = Utils.castView(view, R.id.invoice_title_add_person_btn, "field 'personBtn'", Button.class);
    view2131558676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personClick();
      }
    });
    target.companyLl = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_company_ll, "field 'companyLl'", LinearLayout.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_type_tv, "field 'typeTv'", TextView.class);
    target.typeLl = Utils.findRequiredViewAsType(source, R.id.invoice_title_add_type_ll, "field 'typeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.topMenuLeftLL, "method 'leftBackClick'");
    view2131559127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.topMenuRightLL, "method 'editClcik'");
    view2131559131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClcik();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    InvoiceTitleAddActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topMenuRightTv = null;
    target.companyNameEt = null;
    target.taxIdEt = null;
    target.addressEt = null;
    target.phoneNumEt = null;
    target.bankNameEt = null;
    target.bankNumEt = null;
    target.companyBtn = null;
    target.personBtn = null;
    target.companyLl = null;
    target.typeTv = null;
    target.typeLl = null;

    // Removing the listeners drops their references to the activity, so it is no longer reachable
    // through these views.
    view2131558677.setOnClickListener(null);
    view2131558677 = null;
    view2131558676.setOnClickListener(null);
    view2131558676 = null;
    view2131559127.setOnClickListener(null);
    view2131559127 = null;
    view2131559131.setOnClickListener(null);
    view2131559131 = null;
  }
}
