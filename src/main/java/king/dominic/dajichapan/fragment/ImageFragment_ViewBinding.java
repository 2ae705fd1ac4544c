/*
 * Binds ImageFragment's view for ButterKnife. The constructor looks up R.id.iv under the given
 * root and stores it in the fragment's iv field, failing if that view is missing or is not an
 * ImageView. unbind clears both that field and the kept target.
 */
package king.dominic.dajichapan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import king.dominic.dajichapan.R;

/**
 * Binds iv.
 */
public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  @UiThread
  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling iv drops the fragment's reference to the bound view when unbinding.
    target.iv = null;
  }
}
