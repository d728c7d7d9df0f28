/*
 * Connects InvoiceDetailActivity's annotated view fields and click methods to the views in its
 * layout, and breaks those links on unbind. The constructor finds each view by id under the given
 * root, and the Utils helpers fail when a required view is missing or of the wrong type. It
 * assigns the fields and wires each click method through a DebouncingOnClickListener. The four
 * clickable views are kept in fields so that unbind can remove their listeners. unbind nulls the
 * activity's view fields and may run only once.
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

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.R;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as already
   * undone.
   */
  private InvoiceDetailActivity target;

  private View view2131558663;

  private View view2131558654;

  private View view2131559128;

  private View view2131558664;

  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set; onCreate
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceDetailActivity_ViewBinding(final InvoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and is only used in the error if the view
    // is not found.
    view = Utils.findRequiredView(source, R.id.invoice_detail_resend_btn, "field 'submit' and method 'resendEmail'");
    target.submit = Utils.castView(view, R.id.invoice_detail_resend_btn, "field 'submit'", Button.class);
    view2131558663 = view;
    // The debouncing listener filters rapid repeat clicks before calling the activity's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_detail_show_ll, "field 'showDetail' and method 'setShowDetail'");
    target.showDetail = Utils.castView(view, R.id.invoice_detail_show_ll, "field 'showDetail'", LinearLayout.class);
    view2131558654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShowDetail();
      }
    });
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_email_tv, "field 'emailTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_content_tv, "field 'contentTv'", TextView.class);
    target.payMoneyTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_paymoney_tv, "field 'payMoneyTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_time_tv, "field 'timeTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_state_tv, "field 'stateTv'", TextView.class);
    target.viewStateTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_state_view_tv, "field 'viewStateTv'", TextView.class);
    target.viewTv = Utils.findRequiredViewAsType(source, R.id.invoice_detail_view_tv, "field 'viewTv'", TextView.class);
    target.pullToRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_pullview, "field 'pullToRefreshScrollView'", PullToRefreshScrollView.class);
    target.buttonLl = Utils.findRequiredViewAsType(source, R.id.invoice_detail_button_ll, "field 'buttonLl'", LinearLayout.class);
    // The print button has no field in the activity; only its listener is attached, so this field
    // is the one place it is held.
    view = Utils.findRequiredView(source, R.id.invoice_detail_print_btn, "method 'printClick'");
    view2131558664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printClick();
      }
    });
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
    InvoiceDetailActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.submit = null;
    target.showDetail = null;
    target.emailTv = null;
    target.contentTv = null;
    target.payMoneyTv = null;
    target.timeTv = null;
    target.stateTv = null;
    target.viewStateTv = null;
    target.viewTv = null;
    target.pullToRefreshScrollView = null;
    target.buttonLl = null;

    // Removing the listeners matters because each anonymous listener captures target, and would
    // otherwise keep the activity reachable from its views.
    view2131558663.setOnClickListener(null);
    view2131558663 = null;
    view2131558654.setOnClickListener(null);
    view2131558654 = null;
    view2131558664.setOnClickListener(null);
    view2131558664 = null;
    view2131559128.setOnClickListener(null);
    view2131559128 = null;
  }
}
