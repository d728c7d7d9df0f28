/*
 * Connects the three edit texts and the two click handlers of InvoicingMoreActivity to their
 * annotated fields and methods, and undoes the links in unbind. Both clickable views are kept only
 * so that their listeners can be removed later; they are bound to methods and have no activity
 * fields.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoicingMoreActivity_ViewBinding implements Unbinder {
  private InvoicingMoreActivity target;

  private View view2131559128;

  private View view2131558704;

  @UiThread
  public InvoicingMoreActivity_ViewBinding(InvoicingMoreActivity target) {
    // With no root given, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoicingMoreActivity_ViewBinding(final InvoicingMoreActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type.
    target.noteEt = Utils.findRequiredViewAsType(source, R.id.invoice_more_notes_et, "field 'noteEt'", EditText.class);
    target.addressNumEt = Utils.findRequiredViewAsType(source, R.id.invoice_more_address_numm_et, "field 'addressNumEt'", EditText.class);
    target.bankNumberEt = Utils.findRequiredViewAsType(source, R.id.invoice_more_bank_num_et, "field 'bankNumberEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    view2131559128 = view;
    // A debouncing listener ignores a click that arrives too soon after the previous one, so a
    // quick double tap on the submit button does not run btnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_more_submit_btn, "method 'btnClick'");
    view2131558704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoicingMoreActivity target = this.target;
    // Calling unbind a second time throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteEt = null;
    target.addressNumEt = null;
    target.bankNumberEt = null;

    // Detaching the listeners stops the views from keeping the unbound activity reachable.
    view2131559128.setOnClickListener(null);
    view2131559128 = null;
    view2131558704.setOnClickListener(null);
    view2131558704 = null;
  }
}
