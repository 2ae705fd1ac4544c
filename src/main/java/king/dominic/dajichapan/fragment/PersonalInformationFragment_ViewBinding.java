/*
 * Connects PersonalInformationFragment's six TextView fields to views in its inflated layout and
 * later clears them. The constructor looks each one up by id and type, failing if a view is absent
 * or is not a TextView. unbind drops the target and nulls the fields, and a second unbind throws
 * because the target is already gone.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

public class PersonalInformationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is the marker the guard in unbind checks.
   */
  private PersonalInformationFragment target;

  @UiThread
  public PersonalInformationFragment_ViewBinding(PersonalInformationFragment target, View source) {
    this.target = target;

    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tvIdCard, "field 'tvIdCard'", TextView.class);
    target.tvRegisterTime = Utils.findRequiredViewAsType(source, R.id.tvRegisterTime, "field 'tvRegisterTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any repeated call hits the guard above.
    this.target = null;

    target.tvAccount = null;
    target.tvMobile = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvIdCard = null;
    target.tvRegisterTime = null;
  }
}
