/*
 * Connects InvoiceHistoryActivity to its layout. The constructor looks up each required view by id
 * and stores it in the matching activity field. It also wires the back button to backClick through
 * a debouncing click listener. unbind releases those references and the listener, and it may run
 * only once.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.R;

public class InvoiceHistoryActivity_ViewBinding implements Unbinder {
  private InvoiceHistoryActivity target;

  private View topMenuLeftTvView;

  @UiThread
  public InvoiceHistoryActivity_ViewBinding(InvoiceHistoryActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceHistoryActivity_ViewBinding(final InvoiceHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.transactionsLv = Utils.findRequiredViewAsType(source, R.id.transactions_lv, "field 'transactionsLv'", PullToRefreshListView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.invoiceUsernameTv, "field 'userNameTv'", TextView.class);
    target.invoiceUserNoTv = Utils.findRequiredViewAsType(source, R.id.invoiceUserNoTv, "field 'invoiceUserNoTv'", TextView.class);
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.noMessageLl, "field 'nodataLayout'", LinearLayout.class);
    target.nodataTv = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodataTv'", TextView.class);
    // This view has no activity field; it is kept here only so unbind can detach its listener.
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
    InvoiceHistoryActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transactionsLv = null;
    target.userNameTv = null;
    target.invoiceUserNoTv = null;
    target.nodataLayout = null;
    target.nodataTv = null;

    topMenuLeftTvView.setOnClickListener(null);
    topMenuLeftTvView = null;
  }
}
