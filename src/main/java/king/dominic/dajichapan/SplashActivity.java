/*
 * Launch screen hosting SplashFragment; after the shared window setup and fragment update in
 * BaseActivity.onCreate, it calls WindowUtil.fullScreenNow to make this window full screen.
 */
package king.dominic.dajichapan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import king.dominic.dajichapan.fragment.SplashFragment;
import king.dominic.jlibrary.view.WindowUtil;

public class SplashActivity extends BaseActivity {

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.fullScreenNow(this);
    }

    @Override
    @NonNull
    protected Class<? extends Fragment> getFragmentClass() {
        return SplashFragment.class;
    }
}
