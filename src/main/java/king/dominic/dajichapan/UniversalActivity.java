/*
 * Generic host that shows whichever BaseFragment class a caller names. start and startForResult
 * put the class in the "FRAGMENT#CLASS" extra, initWindowAttribute reads it back into clazz and
 * derives the title style, getFragmentClass hands clazz to the parent, and onCreate adds the
 * matching back button. The system back key first asks the fragment, while the title-bar button
 * goes straight to the default back behaviour.
 */
package king.dominic.dajichapan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import king.dominic.dajichapan.fragment.BaseFragment;
import king.dominic.dajichapan.fragment.ForgotPasswordFragment;
import king.dominic.dajichapan.fragment.ImageFragment;
import king.dominic.dajichapan.fragment.InvitationCodeFragment;
import king.dominic.dajichapan.fragment.LoginFragment;
import king.dominic.dajichapan.fragment.PersonalInformationFragment;
import king.dominic.dajichapan.fragment.RegisterFragment;
import king.dominic.dajichapan.fragment.WebFragment;
import king.dominic.jlibrary.view.WindowUtil;

public class UniversalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fragment class from the launching intent; null until initWindowAttribute has run, and
     * getFragmentClass returns it as is.
     */
    private Class<? extends BaseFragment> clazz;
    private boolean isWhiteTitle = false;
    private boolean isCloseBack = false;

    /**
     * Default back button: a close icon at 16dp for WebFragment, otherwise a black back arrow at
     * 20dp; clicks go to onClick.
     */
    private WindowUtil.TitleBarAttribute.ImageAction backAction = new WindowUtil.TitleBarAttribute.ImageAction() {
        @Override
        public Drawable src() {
            return ContextCompat.getDrawable(UniversalActivity.this, isCloseBack ? R.mipmap.ic_close_black : R.mipmap.ic_back_black);
        }

        @Override
        public View.OnClickListener click() {
            return UniversalActivity.this;
        }

        @Override
        public float size_dp() {
            return isCloseBack ? 16 : 20;
        }
    };

    /**
     * Back button for white-title screens, always the R.mipmap.back icon at 20dp.
     */
    private WindowUtil.TitleBarAttribute.ImageAction whiteBackAction = new WindowUtil.TitleBarAttribute.ImageAction() {
        @Override
        public Drawable src() {
            return ContextCompat.getDrawable(UniversalActivity.this, R.mipmap.back);
        }

        @Override
        public View.OnClickListener click() {
            return UniversalActivity.this;
        }

        @Override
        public float size_dp() {
            return 20;
        }
    };

    @Override
    @NonNull
    protected Class<? extends Fragment> getFragmentClass() {
        return clazz;
    }

    private void setTitleType(Class<? extends BaseFragment> clazz) {
        // White title for exactly these six fragment classes; the test compares class identity, so
        // a subclass of one of them gets the default style.
        isWhiteTitle = clazz == PersonalInformationFragment.class
                || clazz == InvitationCodeFragment.class
                || clazz == LoginFragment.class
                || clazz == ForgotPasswordFragment.class
                || clazz == RegisterFragment.class
                || clazz == ImageFragment.class ;

        isCloseBack = clazz == WebFragment.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White-title screens get the white back icon and skip showBlackStatusBar.
        addLeftAction(isWhiteTitle ? whiteBackAction : backAction);
        if (!isWhiteTitle) {
            showBlackStatusBar();
        }
    }

    @Override
    protected void initWindowAttribute(WindowUtil.WindowAttribute attribute) {
        super.initWindowAttribute(attribute);

        // The extra is cast without a check; the start methods below store a Class object under
        // this key, and a missing extra leaves clazz null.
        Intent intent = getIntent();

        //noinspection unchecked
        clazz = (Class<? extends BaseFragment>) intent.getSerializableExtra("FRAGMENT#CLASS");
        setTitleType(clazz);
        if (isWhiteTitle) getWindowAttribute().getTitleBarAttribute().getCenterTextAttribute().setColor(Color.WHITE);
    }

    public static void startForResult(BaseFragment fragment,
                                      Class<? extends BaseFragment> clazz,
                                      int requestCode) {
        startForResult(fragment, clazz, requestCode, null);
    }

    public static void startForResult(BaseFragment fragment,
                                      Class<? extends BaseFragment> clazz,
                                      int requestCode,
                                      Bundle bundle) {
        Context context = fragment.getContext();
        // Without a context nothing is started, so no result for requestCode arrives.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UniversalActivity.class);
        intent.putExtra("FRAGMENT#CLASS", clazz);
        // The bundle is merged after the class extra, so a bundle key named FRAGMENT#CLASS would
        // replace it.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context,
                             Class<? extends BaseFragment> clazz,
                             Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UniversalActivity.class);
        intent.putExtra("FRAGMENT#CLASS", clazz);
        // clazz must be non-null here; opening the login screen clears the task so that it becomes
        // the only activity.
        if (clazz.equals(LoginFragment.class))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends BaseFragment> clazz) {
        start(context, clazz, null);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; when onBackPressedListener returns true, the key
        // press is consumed and the activity stays.
        if (((BaseFragment) fragment).onBackPressedListener()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Title-bar clicks call the parent's onBackPressed directly, so the fragment's
        // onBackPressedListener is not consulted.
        super.onBackPressed();
    }
}
