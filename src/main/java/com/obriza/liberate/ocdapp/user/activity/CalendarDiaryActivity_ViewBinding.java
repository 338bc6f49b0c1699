/*
 * Binds the six views that CalendarDiaryActivity marks with @BindView and clears them again; it is
 * created when that activity calls ButterKnife.bind(this). The one-argument constructor searches
 * the activity's window decor view, and each lookup fails, naming the field, if its id is missing
 * or of the wrong type. unbind nulls the target and every bound field.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;
import com.imanoweb.calendarview.CustomCalendarView;

public class CalendarDiaryActivity_ViewBinding implements Unbinder {
  private CalendarDiaryActivity target;

  @UiThread
  public CalendarDiaryActivity_ViewBinding(CalendarDiaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarDiaryActivity_ViewBinding(CalendarDiaryActivity target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view_diary, "field 'calendarView'", CustomCalendarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.calendar_diary_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.add_diary_entry, "field 'fab'", FloatingActionButton.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarDiaryActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.recyclerView = null;
    target.fab = null;
    target.emptyTextView = null;
    target.toolbar = null;
    target.imageView = null;
  }
}
