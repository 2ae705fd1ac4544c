/*
 * Binds and releases the eight TextView fields of ScoreAdapter.ViewHolder against an inflated item
 * view. The constructor looks up each view in source by its resource id and stores it on the
 * target holder, failing if any view is absent or is not a TextView. unbind later clears those
 * same fields. The two calls must come in that order, and unbind may run only once per binding
 * instance.
 */
package king.dominic.dajichapan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class ScoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is set to null on unbind so that a second unbind call can be detected.
   */
  private ScoreAdapter.ViewHolder target;

  @UiThread
  public ScoreAdapter$ViewHolder_ViewBinding(ScoreAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found in source or the view cannot be cast,
    // and the quoted field name goes into the message.
    target.tvScoreType = Utils.findRequiredViewAsType(source, R.id.tvScoreType, "field 'tvScoreType'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.tvExchange = Utils.findRequiredViewAsType(source, R.id.tvExchange, "field 'tvExchange'", TextView.class);
    target.tvTransformation = Utils.findRequiredViewAsType(source, R.id.tvTransformation, "field 'tvTransformation'", TextView.class);
    target.tvDeclaration = Utils.findRequiredViewAsType(source, R.id.tvDeclaration, "field 'tvDeclaration'", TextView.class);
    target.tvTransfer = Utils.findRequiredViewAsType(source, R.id.tvTransfer, "field 'tvTransfer'", TextView.class);
    target.tvFuTou = Utils.findRequiredViewAsType(source, R.id.tvFuTou, "field 'tvFuTou'", TextView.class);
    target.tvOriginFuTou = Utils.findRequiredViewAsType(source, R.id.tvOriginFuTou, "field 'tvOriginFuTou'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreAdapter.ViewHolder target = this.target;
    // A second unbind ends here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer holds the holder.
    this.target = null;

    target.tvScoreType = null;
    target.tvScore = null;
    target.tvExchange = null;
    target.tvTransformation = null;
    target.tvDeclaration = null;
    target.tvTransfer = null;
    target.tvFuTou = null;
    target.tvOriginFuTou = null;
  }
}
