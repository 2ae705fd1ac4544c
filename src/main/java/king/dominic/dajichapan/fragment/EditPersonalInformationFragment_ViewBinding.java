/*
 * Binds an EditPersonalInformationFragment to its layout. The constructor assigns the seven form
 * views and the submit button to the fragment's fields and sends submit clicks to the no-argument
 * onViewClicked. unbind clears all of them and may run only once.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class EditPersonalInformationFragment_ViewBinding implements Unbinder {
  private EditPersonalInformationFragment target;

  /**
   * Only the submit button carries a listener, so it is the only view kept for unbind.
   */
  private View tvSubmitView;

  @UiThread
  public EditPersonalInformationFragment_ViewBinding(final EditPersonalInformationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, when the layout lacks the id or holds a view of
    // another class. Mismatches therefore surface as soon as the fragment binds.
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.etNickname, "field 'etNickname'", EditText.class);
    target.etTrueName = Utils.findRequiredViewAsType(source, R.id.etTrueName, "field 'etTrueName'", EditText.class);
    target.rbM = Utils.findRequiredViewAsType(source, R.id.rbM, "field 'rbM'", RadioButton.class);
    target.rbF = Utils.findRequiredViewAsType(source, R.id.rbF, "field 'rbF'", RadioButton.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.etIdCard, "field 'etIdCard'", EditText.class);
    target.etWechat = Utils.findRequiredViewAsType(source, R.id.etWechat, "field 'etWechat'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is not passed on because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPersonalInformationFragment target = this.target;
    // Because target is cleared first, a second unbind fails here rather than repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;
    target.etTrueName = null;
    target.rbM = null;
    target.rbF = null;
    target.etIdCard = null;
    target.etWechat = null;
    target.etEmail = null;
    target.tvSubmit = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
