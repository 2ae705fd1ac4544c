/*
 * Connects BuyStockPoolFragment to its layout. The constructor looks up etMoney and tvSubmit in
 * source, stores the EditText into the fragment and routes debounced clicks on tvSubmit to
 * onViewClicked. unbind reverses this and may run only once.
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

public class BuyStockPoolFragment_ViewBinding implements Unbinder {
  private BuyStockPoolFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View tvSubmitView;

  @UiThread
  public BuyStockPoolFragment_ViewBinding(final BuyStockPoolFragment target, View source) {
    this.target = target;

    View view;
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onViewClicked'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyStockPoolFragment target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
