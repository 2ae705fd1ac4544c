/*
 * Connects ChangePassword2Fragment to its layout. The constructor finds five views in source by id
 * and stores them into the fragment's fields. It sends debounced clicks on tvSubmit and tvSendCode
 * to the fragment's single onViewClicked, passing the clicked view so the fragment can switch on
 * its id. unbind undoes each step and may run only once.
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

public class ChangePassword2Fragment_ViewBinding implements Unbinder {
  private ChangePassword2Fragment target;

  /**
   * Both clickable views are kept here, apart from the fragment's fields, so unbind can remove
   * their listeners after the fragment's references are cleared.
   */
  private View tvSubmitView;

  private View tvSendCodeView;

  @UiThread
  public ChangePassword2Fragment_ViewBinding(final ChangePassword2Fragment target, View source) {
    this.target = target;

    View view;
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmNewPassword, "field 'etConfirmNewPassword'", EditText.class);
    // One lookup serves both the field and the click listener; castView then requires it to be a
    // Button.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view on so onViewClicked can tell which button was pressed.
        target.onViewClicked(clickedView);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendCode, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tvSendCode, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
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
    ChangePassword2Fragment target = this.target;
    // target is nulled on the next line, so any second call ends here with the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPassword = null;
    target.etConfirmNewPassword = null;
    target.tvSubmit = null;
    target.etCode = null;
    // Once tvSendCode is null, the fragment's null checks in onPerSecond and onFinish keep late
    // timer ticks away from the view.
    target.tvSendCode = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    // The listeners are removed through the kept views, because the fragment's fields were already
    // nulled above.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
  }
}
