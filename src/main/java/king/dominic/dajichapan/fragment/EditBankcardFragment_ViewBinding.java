/*
 * Wires an EditBankcardFragment to its layout. The constructor fills the fragment's eight view
 * fields by id. The bank row, the send-code label and the submit button each forward clicks to the
 * fragment's single onViewClicked, which branches on the view id. unbind nulls the fields and
 * detaches those three listeners; it may run once, after construction.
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

public class EditBankcardFragment_ViewBinding implements Unbinder {
  private EditBankcardFragment target;

  /**
   * These are the views that carry listeners, kept so that unbind can remove the listeners after
   * the fragment fields are cleared.
   */
  private View llBankcardView;
  private View tvSendCodeView;
  private View tvSubmitView;

  @UiThread
  public EditBankcardFragment_ViewBinding(final EditBankcardFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is of another class, the required lookup throws with the
    // quoted field name in its message.
    target.tvBank = Utils.findRequiredViewAsType(source, R.id.tvBank, "field 'tvBank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBankcard, "field 'llBankcard' and method 'onViewClicked'");
    target.llBankcard = Utils.castView(view, R.id.llBankcard, "field 'llBankcard'", LinearLayout.class);
    llBankcardView = view;
    // The debouncing listener drops clicks that come too soon after one it has just handled, so a
    // quick double tap on submit or send-code does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etBank = Utils.findRequiredViewAsType(source, R.id.etBank, "field 'etBank'", EditText.class);
    target.etBankcard = Utils.findRequiredViewAsType(source, R.id.etBankcard, "field 'etBankcard'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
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
    EditBankcardFragment target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBank = null;
    target.llBankcard = null;
    target.etBank = null;
    target.etBankcard = null;
    target.etName = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.tvSubmit = null;

    // Clearing the listeners means the views no longer hold the anonymous listeners, which in turn
    // hold the fragment.
    llBankcardView.setOnClickListener(null);
    llBankcardView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
