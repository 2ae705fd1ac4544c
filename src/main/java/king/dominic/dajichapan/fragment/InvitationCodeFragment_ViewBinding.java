/*
 * Binds tvInvitationCode and tvCopy of an InvitationCodeFragment to their layout views. Clicks on
 * both go to its single onViewClicked, which tells them apart by id. Each view is looked up once
 * and used for both the field and its listener. unbind clears both fields and detaches both
 * listeners. It throws IllegalStateException on a second call, because the first call nulls
 * target.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class InvitationCodeFragment_ViewBinding implements Unbinder {
  private InvitationCodeFragment target;

  /**
   * Kept for unbind, which detaches the listener through this reference after the fragment's own
   * field is already nulled.
   */
  private View tvInvitationCodeView;

  private View tvCopyView;

  @UiThread
  public InvitationCodeFragment_ViewBinding(final InvitationCodeFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one that is not a TextView throws, naming both the field and the method in
    // the message.
    view = Utils.findRequiredView(source, R.id.tvInvitationCode, "field 'tvInvitationCode' and method 'onViewClicked'");
    target.tvInvitationCode = Utils.castView(view, R.id.tvInvitationCode, "field 'tvInvitationCode'", TextView.class);
    tvInvitationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCopy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = Utils.castView(view, R.id.tvCopy, "field 'tvCopy'", TextView.class);
    tvCopyView = view;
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
    InvitationCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes any later unbind fail the check above.
    this.target = null;

    target.tvInvitationCode = null;
    target.tvCopy = null;

    tvInvitationCodeView.setOnClickListener(null);
    tvInvitationCodeView = null;
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
  }
}
