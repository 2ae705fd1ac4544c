/*
 * Binds the etFuTouMoney field of a FuTouFragment to its layout view and sends clicks on tvSubmit
 * to the fragment's onViewClicked. unbind reverses both and throws if the bindings were already
 * cleared.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class FuTouFragment_ViewBinding implements Unbinder {
  private FuTouFragment target;

  /**
   * Held only so unbind can remove the click listener, since the submit view has no field on the
   * fragment.
   */
  private View tvSubmitView;

  @UiThread
  public FuTouFragment_ViewBinding(final FuTouFragment target, View source) {
    this.target = target;

    View view;
    target.etFuTouMoney = Utils.findRequiredViewAsType(source, R.id.etFuTouMoney, "field 'etFuTouMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onViewClicked'");
    tvSubmitView = view;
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
    FuTouFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFuTouMoney = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
