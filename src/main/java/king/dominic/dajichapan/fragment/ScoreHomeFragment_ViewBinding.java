/*
 * Finds five views by id in the given root and assigns them to the fragment's fields; the lookup
 * throws if a view is missing or has the wrong type, and the quoted field name appears in that
 * error. unbind nulls the same fields again.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;
import king.dominic.jlibrary.view.MenuView;

public class ScoreHomeFragment_ViewBinding implements Unbinder {
  private ScoreHomeFragment target;

  @UiThread
  public ScoreHomeFragment_ViewBinding(ScoreHomeFragment target, View source) {
    this.target = target;

    target.tvSurplusNum = Utils.findRequiredViewAsType(source, R.id.tvSurplusNum, "field 'tvSurplusNum'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.mv = Utils.findRequiredViewAsType(source, R.id.mv, "field 'mv'", MenuView.class);
    target.flPool = Utils.findRequiredViewAsType(source, R.id.fl_pool, "field 'flPool'", FrameLayout.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreHomeFragment target = this.target;
    // target is cleared before the fields are, so unbind works only once, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSurplusNum = null;
    target.tvPrice = null;
    target.mv = null;
    target.flPool = null;
    target.tvNotice = null;
  }
}
