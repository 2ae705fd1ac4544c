/*
 * Full-screen view that shows the ticket photo of a DataActivation passed in its arguments. start
 * puts the DataActivation under the key that onViewCreated reads back and opens this fragment
 * through the calling fragment. onViewCreated then hides the status bar, lays the content under
 * the title bar and loads the photo URL into the image view. The title text is set empty.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataActivation;
import king.dominic.jlibrary.util.ImageUtil;
import king.dominic.jlibrary.view.WindowUtil;

/**
 * 一个显示图片的界面
 * 目前用来显示 激活信息里面的图片
 */
public class ImageFragment extends BaseFragment {

    @BindView(R.id.iv)
    ImageView iv;
    Unbinder unbinder;
    private DataActivation data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getContext is cast to AppCompatActivity here and below, so the fragment must be hosted
        // by one or the cast throws.
        WindowUtil.hideStatusBar((AppCompatActivity) getContext());
        WindowUtil.underTitleBar((AppCompatActivity) getContext());
        data = getSerializableExtra("DataActivation");
        // data is used without a null check, so the arguments must carry it under this key, as
        // start guarantees.
        ImageUtil.showImage(iv, data.getTicketPhotoUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static void start(BaseFragment baseFragment, DataActivation data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataActivation", data);
        // The key written here must match the one onViewCreated reads.
        baseFragment.startFragment(ImageFragment.class, bundle);
    }
}
