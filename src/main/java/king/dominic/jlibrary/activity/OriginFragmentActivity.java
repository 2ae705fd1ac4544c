/*
 * Abstract activity that shows one fragment full screen: onCreate lets subclasses adjust the
 * window attribute, sets a frame layout, then obtains a fragment of the subclass-chosen class from
 * FragmentFactory. setFragment passes the intent extras to that fragment and puts it into the
 * container, replacing any earlier one.
 */
package king.dominic.jlibrary.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import king.dominic.jlibrary.R;
import king.dominic.jlibrary.util.FragmentFactory;
import king.dominic.jlibrary.view.WindowUtil;

public abstract class OriginFragmentActivity extends OriginActivity {

    protected Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has created windowAttribute and before setContentView uses it,
        // so subclass changes take effect in the built content.
        initWindowAttribute(windowAttribute);

        setContentView(R.layout.layout_framelayout);

        initFragment();
    }

    protected void initWindowAttribute(WindowUtil.WindowAttribute attribute) {

    }

    protected void initFragment() {
        setFragment(FragmentFactory.obtain(this, getFragmentClass()));
    }

    public void setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;

        Bundle bundle = getIntent().getExtras();
        // Extras are passed only when present and non-empty; otherwise the fragment's arguments
        // are left untouched.
        if (bundle != null && !bundle.isEmpty()) {
            this.fragment.setArguments(bundle);
        }

        // replace swaps out whatever fragment the container held, so a later setFragment call
        // shows the new fragment in place of the old.
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.container, fragment).commit();
    }

    @NonNull
    protected abstract Class<? extends Fragment> getFragmentClass();
}
