/*
 * Binds InvoiceResendActivity's email input and submit button by id. Clicks on the submit and back
 * buttons go to resendClick and backClick through debouncing listeners. unbind clears the target
 * and both fields, detaches both listeners and refuses a second call.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoiceResendActivity_ViewBinding implements Unbinder {
  private InvoiceResendActivity target;

  private View resendInvoiceView;

  private View topMenuLeftTvView;

  @UiThread
  public InvoiceResendActivity_ViewBinding(InvoiceResendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceResendActivity_ViewBinding(final InvoiceResendActivity target, View source) {
    this.target = target;

    View view;
    // The submit button is both a field and a click source, so one lookup serves both and is cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.resend_invoice, "field 'submit' and method 'resendClick'");
    target.submit = Utils.castView(view, R.id.resend_invoice, "field 'submit'", Button.class);
    resendInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendClick();
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.invoice_resend_email_et, "field 'emailEt'", EditText.class);
    // The back button has no field; its view is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    topMenuLeftTvView = view;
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
    InvoiceResendActivity target = this.target;
    // target is null after the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
    target.emailEt = null;

    resendInvoiceView.setOnClickListener(null);
    resendInvoiceView = null;
    topMenuLeftTvView.setOnClickListener(null);
    topMenuLeftTvView = null;
  }
}
