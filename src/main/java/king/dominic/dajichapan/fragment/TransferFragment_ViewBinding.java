/*
 * Binds TransferFragment's eight view fields from its root view and sends clicks on the score type
 * row and the submit button to onViewClicked. Each lookup is required, so a missing id or a wrong
 * widget type fails in the constructor with a message naming the field. unbind clears the fields,
 * detaches both listeners, and throws if it is called a second time.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class TransferFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private TransferFragment target;

  private View llScoreTypeView;

  private View tvSubmitView;

  @UiThread
  public TransferFragment_ViewBinding(final TransferFragment target, View source) {
    this.target = target;

    View view;
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.tvScoreType = Utils.findRequiredViewAsType(source, R.id.tvScoreType, "field 'tvScoreType'", TextView.class);
    // This id feeds both a field and a click handler, so it is found once as a plain View and then
    // cast to LinearLayout for the field, while the uncast view is kept for its listener.
    view = Utils.findRequiredView(source, R.id.llScoreType, "field 'llScoreType' and method 'onViewClicked'");
    target.llScoreType = Utils.castView(view, R.id.llScoreType, "field 'llScoreType'", LinearLayout.class);
    llScoreTypeView = view;
    // The debouncing listener lets only one of several rapid taps through to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etInformation = Utils.findRequiredViewAsType(source, R.id.etInformation, "field 'etInformation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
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
    TransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.tvMoney = null;
    target.etAccount = null;
    target.tvScoreType = null;
    target.llScoreType = null;
    target.etMoney = null;
    target.etPassword = null;
    target.etInformation = null;
    target.tvSubmit = null;

    // Listeners are removed through the views saved here, since the fragment's own fields were
    // nulled just above.
    llScoreTypeView.setOnClickListener(null);
    llScoreTypeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
