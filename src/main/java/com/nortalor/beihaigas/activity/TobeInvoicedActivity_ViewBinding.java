/*
 * Wires the views of a TobeInvoicedActivity to its fields and click handlers, and undoes that
 * wiring on unbind. The constructor looks up each required view by id under the source view, casts
 * it, stores it on the target, and attaches debounced listeners that call nextClikc and backClick.
 * The two clicked views are kept so unbind can detach their listeners. Unbind may run once, after
 * which the target's bound fields are null.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.R;

public class TobeInvoicedActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the binding as already released.
   */
  private TobeInvoicedActivity target;

  private View nextBtnView;
  private View topMenuLeftView;

  @UiThread
  public TobeInvoicedActivity_ViewBinding(TobeInvoicedActivity target) {
    // The decor view is used as the root so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TobeInvoicedActivity_ViewBinding(final TobeInvoicedActivity target, View source) {
    this.target = target;

    View view;
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.invoiceUsernameTv, "field 'userNameTv'", TextView.class);
    target.invoiceUserNoTv = Utils.findRequiredViewAsType(source, R.id.invoiceUserNoTv, "field 'invoiceUserNoTv'", TextView.class);
    target.transactionsLv = Utils.findRequiredViewAsType(source, R.id.transactions_lv, "field 'transactionsLv'", PullToRefreshListView.class);
    // Found as a plain View because it serves both as a typed field (after the cast) and as a
    // click source.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextClikc'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // The debouncing listener drops repeated taps arriving in quick succession, so nextClikc is
    // not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClikc();
      }
    });
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.noMessageLl, "field 'nodataLayout'", LinearLayout.class);
    target.nodataTv = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodataTv'", TextView.class);
    target.submitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'submitLayout'", LinearLayout.class);
    // This view has no field on the target; only its listener is bound, so topMenuLeftView is its
    // sole reference.
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    topMenuLeftView = view;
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
    TobeInvoicedActivity target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTv = null;
    target.invoiceUserNoTv = null;
    target.transactionsLv = null;
    target.nextBtn = null;
    target.nodataLayout = null;
    target.nodataTv = null;
    target.submitLayout = null;

    // Removing the listeners stops these views from holding the target through the anonymous click
    // classes.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    topMenuLeftView.setOnClickListener(null);
    topMenuLeftView = null;
  }
}
