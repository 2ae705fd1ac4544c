/*
 * Binds TransformationFragment's five view fields from its root view and sends clicks on the
 * submit button and the type row to onViewClicked. Every lookup is required, so a missing id or a
 * wrong widget type fails in the constructor with a message naming the field. unbind clears the
 * fields and both listeners, and a second call throws.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class TransformationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private TransformationFragment target;

  private View tvSubmitView;

  private View llTransformationTypeView;

  @UiThread
  public TransformationFragment_ViewBinding(final TransformationFragment target, View source) {
    this.target = target;

    View view;
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvTransformationType = Utils.findRequiredViewAsType(source, R.id.tvTransformationType, "field 'tvTransformationType'", TextView.class);
    target.etTransformation = Utils.findRequiredViewAsType(source, R.id.etTransformation, "field 'etTransformation'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    // The submit id feeds both a field and a click handler, so it is found once and then cast to
    // Button for the field.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The type row has no field on the fragment; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.llTransformationType, "method 'onViewClicked'");
    llTransformationTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.tvMoney = null;
    target.tvTransformationType = null;
    target.etTransformation = null;
    target.etContent = null;
    target.tvSubmit = null;

    // Removing the listeners drops the closures over the fragment, so the old views no longer hold
    // it.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    llTransformationTypeView.setOnClickListener(null);
    llTransformationTypeView = null;
  }
}
