/*
 * Binds the annotated fields of StaffRecognitionActivity to views found under a root view, and
 * routes clicks on topMenuLeftLL to backClick through a debouncing listener. unbind nulls every
 * bound field and removes that listener. It can run only once, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.nortalor.beihaigas.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.beihaigas.R;

public class StaffRecognitionActivity_ViewBinding implements Unbinder {
  private StaffRecognitionActivity target;

  /**
   * This keeps the clickable view so unbind can remove its listener later.
   */
  private View topMenuLeftLL;

  @UiThread
  public StaffRecognitionActivity_ViewBinding(StaffRecognitionActivity target) {
    // The root is the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffRecognitionActivity_ViewBinding(final StaffRecognitionActivity target, View source) {
    this.target = target;

    // Each lookup is required: in ButterKnife, a missing id or a view of the wrong type throws
    // here instead of leaving a null field.
    target.idTv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_id_tv, "field 'idTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_name_tv, "field 'nameTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_sex_tv, "field 'sexTv'", TextView.class);
    target.departmentTv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_department_tv, "field 'departmentTv'", TextView.class);
    target.headerIv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_header_iv, "field 'headerIv'", ImageView.class);
    target.nodataLl = Utils.findRequiredViewAsType(source, R.id.staff_recognition_nodata_ll, "field 'nodataLl'", LinearLayout.class);
    target.infoFl = Utils.findRequiredViewAsType(source, R.id.staff_recognition_info_fl, "field 'infoFl'", FrameLayout.class);
    target.nodataTv = Utils.findRequiredViewAsType(source, R.id.staff_recognition_nodata_tv, "field 'nodataTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.topMenuLeftLL, "method 'backClick'");
    topMenuLeftLL = view;
    // The debouncing listener drops rapid repeat clicks before calling backClick.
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
    StaffRecognitionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, so a repeated unbind hits the check above.
    this.target = null;

    target.idTv = null;
    target.nameTv = null;
    target.sexTv = null;
    target.departmentTv = null;
    target.headerIv = null;
    target.nodataLl = null;
    target.infoFl = null;
    target.nodataTv = null;

    // Removing the listener stops the view from holding a reference back to the activity after
    // unbinding.
    topMenuLeftLL.setOnClickListener(null);
    topMenuLeftLL = null;
  }
}
