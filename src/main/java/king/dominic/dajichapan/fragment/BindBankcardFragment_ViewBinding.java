/*
 * Binds BindBankcardFragment's annotated fields to views in its inflated layout and routes clicks
 * on the bank row and the submit button to onViewClicked. The constructor fills every field and
 * attaches the click listeners. unbind nulls them all again and detaches the listeners, and may be
 * called only once.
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

/**
 * Keeps the target and the two clickable views so that unbind can detach their listeners later.
 */
public class BindBankcardFragment_ViewBinding implements Unbinder {
  private BindBankcardFragment target;

  private View llBankcardView;

  private View tvSubmitView;

  @UiThread
  public BindBankcardFragment_ViewBinding(final BindBankcardFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing from the layout or is not of the
    // expected type, rather than leaving a null field.
    target.tvBank = Utils.findRequiredViewAsType(source, R.id.tvBank, "field 'tvBank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBankcard, "field 'llBankcard' and method 'onViewClicked'");
    target.llBankcard = Utils.castView(view, R.id.llBankcard, "field 'llBankcard'", LinearLayout.class);
    llBankcardView = view;
    // DebouncingOnClickListener drops a rapid second click, which keeps a double tap from
    // submitting the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etBank = Utils.findRequiredViewAsType(source, R.id.etBank, "field 'etBank'", EditText.class);
    target.etBankcard = Utils.findRequiredViewAsType(source, R.id.etBankcard, "field 'etBankcard'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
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
    BindBankcardFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBank = null;
    target.llBankcard = null;
    target.etBank = null;
    target.etBankcard = null;
    target.etName = null;
    target.etMobile = null;
    target.tvSubmit = null;

    // Removing the listeners stops the detached views from holding on to the fragment through
    // their click callbacks.
    llBankcardView.setOnClickListener(null);
    llBankcardView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
