/*
 * Connects ChangePasswordFragment to its layout. The constructor fills the three EditText fields
 * and tvSubmit from source and routes debounced clicks on tvSubmit to onViewClicked, which takes
 * no argument because only one view is clickable. unbind nulls the fields, removes the listener
 * and refuses a second call.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  private View tvSubmitView;

  @UiThread
  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    target.etOriginPassword = Utils.findRequiredViewAsType(source, R.id.etOriginPassword, "field 'etOriginPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmNewPassword, "field 'etConfirmNewPassword'", EditText.class);
    // The same view is stored as tvSubmit and also given the click listener, so a layout without
    // this id fails here.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", Button.class);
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
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind throw instead of clearing twice.
    this.target = null;

    target.etOriginPassword = null;
    target.etNewPassword = null;
    target.etConfirmNewPassword = null;
    target.tvSubmit = null;

    // The listener is removed through the kept view, since the fragment's tvSubmit field was
    // already nulled above.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
