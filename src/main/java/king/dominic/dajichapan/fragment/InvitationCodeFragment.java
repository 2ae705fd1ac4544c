/*
 * Shows the current user's referral code, read from UserManager under REC_CODE. Tapping either the
 * code text or the copy button copies that same code to the clipboard. The title bar's existing
 * right actions are removed first and replaced by one white two-line text action that opens
 * RegisterFragment with its flag set to true. Once the view exists, the status bar is hidden and
 * the content is placed under the title bar.
 */
package king.dominic.dajichapan.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;
import king.dominic.jlibrary.view.WindowUtil;

public class InvitationCodeFragment extends BaseFragment {
    @BindView(R.id.tvInvitationCode)
    TextView tvInvitationCode;
    Unbinder unbinder;
    @BindView(R.id.tvCopy)
    TextView tvCopy;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the host activity to AppCompatActivity, so the fragment must live in one.
        WindowUtil.hideStatusBar((AppCompatActivity) getActivity());
        WindowUtil.underTitleBar((AppCompatActivity) getActivity());
        // The UserManager.REC_CODE key must match the one used for the clipboard copy below.
        tvInvitationCode.setText(UserManager.get(UserManager.REC_CODE));
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("邀请码");
        // Clearing first leaves the action added below as the only right-hand one.
        removeAllRightAction();
        addRightAction(new WindowUtil.TitleBarAttribute.TextAction() {
            @Override
            public CharSequence text() {
                return "推荐\n报单";
            }

            @Override
            public ColorStateList textColor() {
                return ColorStateList.valueOf(Color.WHITE);
            }

            @Override
            public View.OnClickListener click() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the clicked view's context, since the listener is built outside the
                        // fragment's view.
                        RegisterFragment.start(v.getContext(), true);
                    }
                };
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. Unbinding twice throws.
        unbinder.unbind();
    }

    @OnClick({R.id.tvInvitationCode, R.id.tvCopy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvInvitationCode:
            // Both ids fall into one branch, so tapping the code copies it just as the copy button
            // does.
            case R.id.tvCopy:
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The code is read again from UserManager, not from the text view, so the stored
                // value at tap time is what gets copied.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("邀请码", UserManager.get(UserManager.REC_CODE)));
                showToast("已复制到剪切板");
                break;
        }
    }
}
