/*
 * Connects ExerciseAnalysisActivity's view fields to its layout: the constructor looks up each
 * required view by id under a source view and stores it, cast to the field's type, on the
 * activity, and unbind clears them. The one-argument constructor searches the window's decor view,
 * so the content view must already be set. A binding can be cleared once; a second unbind throws
 * IllegalStateException.
 */
package com.obriza.liberate.ocdapp.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriza.liberate.ocdapp.R;
import com.github.mikephil.charting.charts.LineChart;

public class ExerciseAnalysisActivity_ViewBinding implements Unbinder {
  private ExerciseAnalysisActivity target;

  @UiThread
  public ExerciseAnalysisActivity_ViewBinding(ExerciseAnalysisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExerciseAnalysisActivity_ViewBinding(ExerciseAnalysisActivity target, View source) {
    this.target = target;

    // The text names the field in the exception raised when the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeButton'", ImageButton.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.lineChart1 = Utils.findRequiredViewAsType(source, R.id.line_chart_1, "field 'lineChart1'", LineChart.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.closeButton = null;
    target.lineChart = null;
    target.lineChart1 = null;
    target.imageView = null;
  }
}
