/*
 * Binds the activation screen's views and click handlers to the fragment and undoes this on
 * unbind. Each required view is looked up by id and cast to its field's type. The three clickable
 * views get listeners that forward to onViewClicked, and they are kept so unbind can detach those
 * listeners.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ActivationFragment_ViewBinding implements Unbinder {
  private ActivationFragment target;

  /**
   * Clicked views are held here so unbind can still clear their listeners after the fragment's
   * fields have been nulled.
   */
  private View tvTimeClickedView;

  private View ivPosClickedView;

  private View tvSubmitClickedView;

  @UiThread
  public ActivationFragment_ViewBinding(final ActivationFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws here, and the message names the field.
    target.etTerminal = Utils.findRequiredViewAsType(source, R.id.etTerminal, "field 'etTerminal'", EditText.class);
    target.etReference = Utils.findRequiredViewAsType(source, R.id.etReference, "field 'etReference'", EditText.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeClickedView = view;
    // DebouncingOnClickListener ignores a further click that comes in before the first one has
    // been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPos, "field 'ivPos' and method 'onViewClicked'");
    target.ivPos = Utils.castView(view, R.id.ivPos, "field 'ivPos'", ImageView.class);
    ivPosClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
    tvSubmitClickedView = view;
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
    ActivationFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTerminal = null;
    target.etReference = null;
    target.etMoney = null;
    target.tvTime = null;
    target.ivPos = null;
    target.tvSubmit = null;

    // Removing the listeners stops these views from holding a reference to the fragment.
    tvTimeClickedView.setOnClickListener(null);
    tvTimeClickedView = null;
    ivPosClickedView.setOnClickListener(null);
    ivPosClickedView = null;
    tvSubmitClickedView.setOnClickListener(null);
    tvSubmitClickedView = null;
  }
}
