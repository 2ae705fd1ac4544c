/*
 * Looks up the settings screen's views in a given root view, stores the avatar image on the
 * fragment, and sends clicks on five rows to the fragment's single onViewClicked handler, which
 * tells the rows apart by the clicked view. The constructor does every lookup and wires every
 * listener at once, so each listed id must exist in the layout. unbind undoes this a single time:
 * it clears the fragment's field and each listener, and a second call throws.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind runs; null marks that the bindings were already cleared.
   */
  private SettingFragment target;

  /**
   * The row views are kept here rather than on the fragment only so unbind can detach their
   * listeners.
   */
  private View llChangeAvatar;

  private View llChangePassword;

  private View llChangePassword2;

  private View llEditPersonalInfo;

  private View llLogout;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming "field 'ivAvatar'" if the id is missing
    // or the view is not an ImageView.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llChangeAvatar, "method 'onViewClicked'");
    llChangeAvatar = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself on
    // the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangePassword, "method 'onViewClicked'");
    llChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangePassword2, "method 'onViewClicked'");
    llChangePassword2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEditPersonalInfo, "method 'onViewClicked'");
    llEditPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLogout, "method 'onViewClicked'");
    llLogout = view;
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
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call fail the null check above.
    this.target = null;

    target.ivAvatar = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so the
    // detached views stop referring to it.
    llChangeAvatar.setOnClickListener(null);
    llChangeAvatar = null;
    llChangePassword.setOnClickListener(null);
    llChangePassword = null;
    llChangePassword2.setOnClickListener(null);
    llChangePassword2 = null;
    llEditPersonalInfo.setOnClickListener(null);
    llEditPersonalInfo = null;
    llLogout.setOnClickListener(null);
    llLogout = null;
  }
}
