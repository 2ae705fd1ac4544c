/*
 * Pager adapter over a fixed-size OriginFragment array, filled either with fragment instances
 * passed in or lazily from fragment classes through FragmentFactory. Each access by position goes
 * through the static fragment helper, which creates a missing fragment only when both a parent and
 * a class list exist. Page titles come from the fragment's FragmentTitle, resolving a string
 * resource through the parent when it is an Activity or Fragment and falling back to the literal
 * text. getFragments forces every slot to be created before returning the shared array.
 */
package king.dominic.jlibrary.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import king.dominic.jlibrary.activity.OriginActivity;
import king.dominic.jlibrary.fragment.OriginFragment;
import king.dominic.jlibrary.util.FragmentFactory;

public class OriginFragmentPagerAdapter extends FragmentPagerAdapter {
    @NonNull
    private final OriginFragment[] fragments;
    /**
     * Null for the deprecated constructor or when the host is not a FragmentParent; without it no
     * fragment can be created lazily.
     */
    private final FragmentFactory.FragmentParent parent;
    /**
     * Null for the instance-based constructors, so their slots are never refilled.
     */
    private final Class<? extends OriginFragment>[] fragmentClasses;

    @Deprecated
    public OriginFragmentPagerAdapter(FragmentManager fragmentManager, @NonNull OriginFragment... fragments) {
        super(fragmentManager);

        this.parent = null;
        this.fragments = fragments;
        this.fragmentClasses = null;
    }

    public OriginFragmentPagerAdapter(FragmentActivity activity, @NonNull OriginFragment... fragments) {
        super(activity.getSupportFragmentManager());

        // Only a host that implements FragmentParent can later resolve title resources; other
        // hosts leave parent null.
        this.parent = activity instanceof FragmentFactory.FragmentParent ? (FragmentFactory.FragmentParent) activity : null;
        this.fragments = fragments;
        this.fragmentClasses = null;
    }

    public OriginFragmentPagerAdapter(Fragment fragment, @NonNull OriginFragment... fragments) {
        super(fragment.getChildFragmentManager());

        this.parent = fragment instanceof FragmentFactory.FragmentParent ? (FragmentFactory.FragmentParent) fragment : null;
        this.fragments = fragments;
        this.fragmentClasses = null;
    }

    @SafeVarargs
    public OriginFragmentPagerAdapter(@NonNull OriginActivity activity, @NonNull Class<? extends OriginFragment>... fragmentClasses) {
        super(activity.getSupportFragmentManager());

        this.parent = activity;
        // An array of nulls with one slot per class keeps getCount correct before any fragment
        // exists.
        this.fragments = new OriginFragment[fragmentClasses.length];
        this.fragmentClasses = fragmentClasses;
    }

    @SafeVarargs
    public OriginFragmentPagerAdapter(@NonNull OriginFragment fragment, @NonNull Class<? extends OriginFragment>... fragmentClasses) {
        super(fragment.getChildFragmentManager());

        this.parent = fragment;
        this.fragments = new OriginFragment[fragmentClasses.length];
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        // For class-based adapters this creates the fragment on the pager's first request for the
        // page.
        return fragment(this, position);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Asking for a title also creates the fragment if it does not exist yet.
        OriginFragment.FragmentTitle title = fragment(this, position).getFragmentTitle();
        if (title == null) {
            return null;
        }

        // For example, a textId of 0, a null parent, or a parent that is neither an Activity nor a
        // Fragment all fall through to title.text.
        if (title.textId != 0 && parent != null) {
            if (parent instanceof Activity || parent instanceof Fragment) {
                if (parent instanceof Activity) {
                    return ((Activity) parent).getString(title.textId);
                } else {
                    return ((Fragment) parent).getString(title.textId);
                }
            }
        }
        return title.text;
    }

    // Creates the fragment on first access when the adapter was built from fragment classes.
    private static OriginFragment fragment(@NonNull OriginFragmentPagerAdapter adapter, int position) {
        // With classes A and B, the first call for position 1 finds null, obtains a B, stores it
        // in slot 1, and later calls return that stored instance.
        OriginFragment fragment = adapter.fragments[position];
        if (fragment == null && adapter.parent != null && adapter.fragmentClasses != null) {
            adapter.fragments[position] = FragmentFactory.obtain(adapter.parent, adapter.fragmentClasses[position]);
            fragment = adapter.fragments[position];
        }

        return fragment;
    }

    public OriginFragment[] getFragments() {
        // Fills every empty slot that can be created; slots that cannot be created stay null in
        // the returned array.
        initFragments();
        return fragments;
    }

    private void initFragments() {
        for (int index = 0; index < fragments.length; index++) {
            fragment(this, index);
        }
    }

}
