/*
 * Binds the single tvOperate TextView of ScoreOperateAdapter.ViewHolder from an item view and
 * clears it again on unbind. A second unbind throws because target is already null.
 */
package king.dominic.dajichapan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ScoreOperateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreOperateAdapter.ViewHolder target;

  @UiThread
  public ScoreOperateAdapter$ViewHolder_ViewBinding(ScoreOperateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if tvOperate is missing from source or is not a TextView.
    target.tvOperate = Utils.findRequiredViewAsType(source, R.id.tvOperate, "field 'tvOperate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreOperateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOperate = null;
  }
}
