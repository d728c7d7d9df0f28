/*
 * Binds the four row views of InvoiceChooseTitleAdapter.ViewHolder from an inflated row, and
 * clears them again. The constructor looks up each view by id with ButterKnife's
 * Utils.findRequiredViewAsType. That call throws if a view is missing or has the wrong type, and
 * the message names the field. unbind nulls the holder fields and the target, so a second call
 * throws.
 */
package com.nortalor.beihaigas.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class InvoiceChooseTitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvoiceChooseTitleAdapter.ViewHolder target;

  @UiThread
  public InvoiceChooseTitleAdapter$ViewHolder_ViewBinding(InvoiceChooseTitleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyNameTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.titleType, "field 'typeTv'", TextView.class);
    target.infoIv = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'infoIv'", ImageView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selectedIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceChooseTitleAdapter.ViewHolder target = this.target;
    // Clearing target first makes unbind one-shot: a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyNameTv = null;
    target.typeTv = null;
    target.infoIv = null;
    target.selectedIv = null;
  }
}
