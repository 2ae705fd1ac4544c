/*
 * Wires the views of a ForgotPasswordFragment's layout into that fragment's fields and sends
 * clicks on the send-code and submit views to its one onViewClicked handler. The constructor looks
 * up each view by id in the given root and fills the fragment's fields. unbind reverses this. It
 * nulls those fields and detaches both click listeners. It throws if called again, because the
 * first call clears target.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  /**
   * Kept only so unbind can detach the send-code listener after the fragment's own tvSendCode
   * field has been nulled.
   */
  private View tvSendCodeView;

  /**
   * The submit view is bound to a method and not to any fragment field, so this is the only
   * reference unbind has for removing its listener.
   */
  private View submitView;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.accounts = Utils.findRequiredViewAsType(source, R.id.accounts, "field 'accounts'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.password2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'password2'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    // One lookup serves both the tvSendCode field and the click listener. A missing or wrongly
    // typed view throws, and the quoted description names it in the error.
    view = Utils.findRequiredView(source, R.id.tvSendCode, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tvSendCode, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.accountsName = Utils.findRequiredViewAsType(source, R.id.accounts_name, "field 'accountsName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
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
    ForgotPasswordFragment target = this.target;
    // Guards against a second unbind. The assignment below makes the next call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accounts = null;
    target.password = null;
    target.password2 = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.accountsName = null;

    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
