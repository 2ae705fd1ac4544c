/*
 * Binds and releases the six views of ScoreDetailAdapter.ViewHolder: a plain View named v and five
 * TextViews. The constructor fills each holder field from source by resource id and throws when a
 * view is missing or of the wrong type. unbind nulls the same fields and can run only once.
 */
package king.dominic.dajichapan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ScoreDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreDetailAdapter.ViewHolder target;

  @UiThread
  public ScoreDetailAdapter$ViewHolder_ViewBinding(ScoreDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // v only needs to exist, so findRequiredView is used without a type cast.
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tvOrderNum, "field 'tvOrderNum'", TextView.class);
    target.tvScoreChange = Utils.findRequiredViewAsType(source, R.id.tvScoreChange, "field 'tvScoreChange'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetailAdapter.ViewHolder target = this.target;
    // Thrown when unbind is called a second time, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v = null;
    target.tvTime = null;
    target.tvOrderNum = null;
    target.tvScoreChange = null;
    target.tvMoney = null;
    target.tvDetail = null;
  }
}
