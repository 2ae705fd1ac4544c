/*
 * Connects a DeclarationFragment to its inflated layout. The constructor looks up the money text
 * view and the submit button and stores them in the fragment's fields. It also routes clicks on
 * the submit button and on the money row to the fragment's onViewClicked. unbind undoes all of
 * this and may run only once, after the constructor.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class DeclarationFragment_ViewBinding implements Unbinder {
  private DeclarationFragment target;

  /**
   * The views that carry click listeners are kept here so that unbind can detach those listeners
   * after the fragment's fields are cleared.
   */
  private View tvSubmitView;
  private View llDeclarationMoneyView;

  @UiThread
  public DeclarationFragment_ViewBinding(final DeclarationFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the layout lacks the id. A layout
    // mismatch therefore fails at bind time rather than later.
    target.tvDeclarationMoney = Utils.findRequiredViewAsType(source, R.id.tvDeclarationMoney, "field 'tvDeclarationMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The money row has a click handler but no field in the fragment, so llDeclarationMoneyView is
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.llDeclarationMoney, "method 'onViewClicked'");
    llDeclarationMoneyView = view;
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
    DeclarationFragment target = this.target;
    // Because target is cleared first, a second unbind fails fast here instead of touching views
    // that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeclarationMoney = null;
    target.tvSubmit = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    llDeclarationMoneyView.setOnClickListener(null);
    llDeclarationMoneyView = null;
  }
}
