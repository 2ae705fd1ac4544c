/*
 * Shows the signed-in user's profile as six read-only labelled text lines. onCreateView inflates
 * the layout and binds the six TextView fields through ButterKnife, onViewCreated fills them from
 * values read out of UserManager, and onDestroyView releases the binding, so the fields are only
 * usable between those two calls.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;
import king.dominic.jlibrary.view.WindowUtil;

public class PersonalInformationFragment extends BaseFragment {

    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.tvMobile)
    TextView tvMobile;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvIdCard)
    TextView tvIdCard;
    @BindView(R.id.tvRegisterTime)
    TextView tvRegisterTime;
    /**
     * Binding handle returned by ButterKnife.bind; kept so onDestroyView can clear the view fields
     * again.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_information, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("个人信息");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both window adjustments cast the host to AppCompatActivity, so this fragment must be
        // hosted by one.
        WindowUtil.hideStatusBar((AppCompatActivity) getActivity());
        WindowUtil.underTitleBar((AppCompatActivity) getActivity());


        //账号
        tvAccount.setText("账号：" + UserManager.get(UserManager.NAME));

        //手机号
        tvMobile.setText("手机号：" + UserManager.get(UserManager.MOBILE));

        //姓名
        String trueName = UserManager.get(UserManager.TRUE_NAME);
        // Only the name and the ID card get the 未填写 placeholder when empty; the other lines print
        // whatever UserManager returns.
        tvName.setText("姓名：" + (TextUtils.isEmpty(trueName) ? "未填写" : trueName));

        //性别
        tvSex.setText("性别：" + UserManager.get(UserManager.SEX));

        //身份证号
        String idCard = UserManager.get(UserManager.ID_CARD);
        tvIdCard.setText("身份证号：" + (TextUtils.isEmpty(idCard) ? "未填写" : idCard));

        //注册时间
        tvRegisterTime.setText("注册时间：" + UserManager.get(UserManager.CREATED_AT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the six TextView fields, so nothing may touch them after this point.
        unbinder.unbind();
    }
}
