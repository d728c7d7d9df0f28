/*
 * Binds InvoiceChooseTitleActivity's views in Butter Knife's style. It puts the list view into
 * titlesLv and sends taps on the top-left view to backClick, and unbind undoes both so the
 * activity holds no stale views.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.R;

public class InvoiceChooseTitleActivity_ViewBinding implements Unbinder {
  private InvoiceChooseTitleActivity target;

  private View topMenuLeftTvView;

  @UiThread
  public InvoiceChooseTitleActivity_ViewBinding(InvoiceChooseTitleActivity target) {
    // Looks views up in the whole window, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceChooseTitleActivity_ViewBinding(final InvoiceChooseTitleActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming titlesLv, if the id is absent or the view is not a PullToRefreshListView.
    target.titlesLv = Utils.findRequiredViewAsType(source, R.id.transactions_lv, "field 'titlesLv'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.topMenuLeftTv, "method 'backClick'");
    // Kept only so unbind can detach the listener again.
    topMenuLeftTvView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so backClick is
    // not run twice by a double tap.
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
    InvoiceChooseTitleActivity target = this.target;
    // The target doubles as a bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlesLv = null;

    topMenuLeftTvView.setOnClickListener(null);
    topMenuLeftTvView = null;
  }
}
