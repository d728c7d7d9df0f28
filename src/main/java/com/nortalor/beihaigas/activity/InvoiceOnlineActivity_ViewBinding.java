/*
 * Attaches InvoiceOnlineActivity's fields and click handlers to its layout. The constructor
 * resolves three labels by id. For the to-be-invoiced, history, back, rule and help views it sets
 * a debouncing listener that calls the matching activity method, and it keeps each of these views
 * so unbind can detach it. unbind clears the target and its fields, then removes every listener.
 * Calling it twice fails.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoiceOnlineActivity_ViewBinding implements Unbinder {
  private InvoiceOnlineActivity target;

  private View toBeInvoicedTvView;

  private View invoiceHistoryTvView;

  private View topMenuLeftTvView;

  private View invoiceRuleTvView;

  private View invoiceHelpTvView;

  @UiThread
  public InvoiceOnlineActivity_ViewBinding(InvoiceOnlineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceOnlineActivity_ViewBinding(final InvoiceOnlineActivity target, View source) {
    this.target = target;

    View view;
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.invoiceUsernameTv, "field 'userNameTv'", TextView.class);
    target.invoiceUserNoTv = Utils.findRequiredViewAsType(source, R.id.invoiceUserNoTv, "field 'invoiceUserNoTv'", TextView.class);
    // The same view fills the toBeInvoicedTv field and receives a click listener, so it is looked
    // up once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.toBeInvoicedTv, "field 'toBeInvoicedTv' and method 'tobeEnvoicedTv'");
    target.toBeInvoicedTv = Utils.castView(view, R.id.toBeInvoicedTv, "field 'toBeInvoicedTv'", TextView.class);
    toBeInvoicedTvView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap does not start
    // the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tobeEnvoicedTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceHistoryTv, "method 'toHistory'");
    invoiceHistoryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    topMenuLeftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceRuleTv, "method 'invoicRule'");
    invoiceRuleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invoicRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceHelpTv, "method 'invoiceHlep'");
    invoiceHelpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invoiceHlep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceOnlineActivity target = this.target;
    // The target is cleared right after this check, so any later call trips it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTv = null;
    target.invoiceUserNoTv = null;
    target.toBeInvoicedTv = null;

    // Each stored view drops its listener, so the view no longer refers to the activity.
    toBeInvoicedTvView.setOnClickListener(null);
    toBeInvoicedTvView = null;
    invoiceHistoryTvView.setOnClickListener(null);
    invoiceHistoryTvView = null;
    topMenuLeftTvView.setOnClickListener(null);
    topMenuLeftTvView = null;
    invoiceRuleTvView.setOnClickListener(null);
    invoiceRuleTvView = null;
    invoiceHelpTvView.setOnClickListener(null);
    invoiceHelpTvView = null;
  }
}
