/*
 * Connects ExchangeFragment to its inflated layout. The constructor looks up the four input and
 * text views and assigns them to the fragment's fields. It also wires the card row, the send-code
 * button and the submit button to the fragment's onViewClicked through debouncing click listeners.
 * unbind reverses all of this and may run only once per instance.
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

public class ExchangeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null target means the bindings have already been released.
   */
  private ExchangeFragment target;

  private View llBankcardView;

  private View tvSendCodeView;

  private View tvSubmitView;

  @UiThread
  public ExchangeFragment_ViewBinding(final ExchangeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing from the layout or the view has a
    // different type, so the layout must contain each of these ids.
    target.tvBankcard = Utils.findRequiredViewAsType(source, R.id.tvBankcard, "field 'tvBankcard'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    // tvSendCode is needed twice, as a field and as a click source, so the view is looked up once
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.tvSendCode, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tvSendCode, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onViewClicked, and all
    // three buttons share that one handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBankcard, "method 'onViewClicked'");
    llBankcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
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
    ExchangeFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are set to null here, which is why the timer callbacks in
    // ExchangeFragment check tvSendCode for null.
    target.tvBankcard = null;
    target.etPassword = null;
    target.etMoney = null;
    target.etCode = null;
    target.tvSendCode = null;

    // Removing the listeners means a click that arrives later can't call into the fragment.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    llBankcardView.setOnClickListener(null);
    llBankcardView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
