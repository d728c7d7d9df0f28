/*
 * Binds the seven views of a TobeInvoicedAdapter.ViewHolder from a row view and clears them again
 * on unbind. The constructor looks up each view by ID and type with ButterKnife's Utils helpers,
 * which throw if a required view is missing or has the wrong type, naming the field in the
 * message. unbind can run once: it nulls the stored target first and then each bound field, and a
 * second call throws IllegalStateException.
 */
package com.nortalor.beihaigas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class TobeInvoicedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TobeInvoicedAdapter.ViewHolder target;

  @UiThread
  public TobeInvoicedAdapter$ViewHolder_ViewBinding(TobeInvoicedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemRl = Utils.findRequiredViewAsType(source, R.id.item_to_be_rl, "field 'itemRl'", RelativeLayout.class);
    target.monthTv = Utils.findRequiredViewAsType(source, R.id.month, "field 'monthTv'", TextView.class);
    target.dateStrTv = Utils.findRequiredViewAsType(source, R.id.transactionTime, "field 'dateStrTv'", TextView.class);
    target.feeDetailTv = Utils.findRequiredViewAsType(source, R.id.transactionFeeDetail, "field 'feeDetailTv'", TextView.class);
    target.payMoneyTv = Utils.findRequiredViewAsType(source, R.id.transactionFee, "field 'payMoneyTv'", TextView.class);
    // lineView is kept as a plain View, so it is looked up without a type cast.
    target.lineView = Utils.findRequiredView(source, R.id.bottom_line_view, "field 'lineView'");
    target.selectedRv = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selectedRv'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TobeInvoicedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRl = null;
    target.monthTv = null;
    target.dateStrTv = null;
    target.feeDetailTv = null;
    target.payMoneyTv = null;
    target.lineView = null;
    target.selectedRv = null;
  }
}
