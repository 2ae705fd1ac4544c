package king.dominic.dajichapan.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;

/**
 * 启动页
 * A signed-in user gets the profile refreshed and the main screen; anyone else gets login. Both
 * targets clear the task, so the splash closes itself.
 */
public class SplashFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    protected void load() {
        if (UserManager.isSignIn()) {
            updateUserInformationAndOpenMainActivity();
        } else {
            startLoginUI();
        }
    }
}
