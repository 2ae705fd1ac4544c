/*
 * Shared base for the app's activities that fills in common window attributes before handing over
 * to the parent onCreate, then calls update() on the hosted fragment. Status and title bars get
 * white backgrounds, the navigation bar is shown by default, and the centre title uses size 18 in
 * the default text colour.
 */
package king.dominic.dajichapan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import king.dominic.dajichapan.fragment.BaseFragment;
import king.dominic.jlibrary.activity.OriginFragmentActivity;
import king.dominic.jlibrary.view.WindowUtil;

public abstract class BaseActivity extends OriginFragmentActivity {

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtil.WindowAttribute.setTextActionDefaultColor(ContextCompat.getColor(this, R.color.textDefault));
        getWindowAttribute().getNavigationBarAttribute().showDefault = true;

        getWindowAttribute().getStatusBarAttribute().background = new ColorDrawable(Color.WHITE);
        getWindowAttribute().getTitleBarAttribute().background = new ColorDrawable(Color.WHITE);

        getWindowAttribute().getTitleBarAttribute().getCenterTextAttribute().setSize(18);
        getWindowAttribute().getTitleBarAttribute().getCenterTextAttribute()
                .setColor(ContextCompat.getColor(this, R.color.textDefault));

        // All attribute changes above happen before this call; afterwards the fragment field is
        // cast to BaseFragment, so each subclass must host a BaseFragment subclass or a
        // ClassCastException is thrown.
        super.onCreate(savedInstanceState);
        ((BaseFragment) fragment).update();
    }
}
