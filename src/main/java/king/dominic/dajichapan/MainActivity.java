/*
 * Home screen that hosts MainFragment, calls showBlackStatusBar after the shared setup, and asks
 * ScoreService to start each time it becomes visible. start() opens it as the root of a new task,
 * using the calling fragment's context.
 */
package king.dominic.dajichapan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import king.dominic.dajichapan.fragment.BaseFragment;
import king.dominic.dajichapan.fragment.MainFragment;
import king.dominic.dajichapan.service.ScoreService;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBlackStatusBar();
    }

    @Override
    protected void onStart() {
        startService(new Intent(this, ScoreService.class));
        super.onStart();
    }

    @Override
    @NonNull
    protected Class<? extends Fragment> getFragmentClass() {
        return MainFragment.class;
    }

    public static void start(BaseFragment fragment) {
        Intent intent = new Intent(fragment.getContext(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity already in the task, so pressing
        // back here does not return to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
