/*
 * Settings screen that shows the user's avatar, opens the password and personal-info screens, logs
 * out, and runs the avatar change. Tapping the avatar row opens a two-choice dialog. Its camera or
 * album choice asks for permissions, then launches Camera only if the grants were given.
 * onActivityResult passes the result to Camera with the crop option, and the cropped path goes to
 * updateAvatar. updateAvatar uploads the file, sends the returned URL to the server, then saves it
 * locally and redraws the avatar.
 */
package king.dominic.dajichapan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataAvatar;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.util.Camera;
import king.dominic.jlibrary.util.ImageUtil;
import king.dominic.jlibrary.util.PermissionUtil;
import king.dominic.jlibrary.view.BottomTwoChoiceDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends BaseFragment implements BottomTwoChoiceDialog.OnMenuClickListener {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    Unbinder unbinder;
    /**
     * One crop option, created in the constructor and reused for every image result.
     */
    private Camera.CropOption crop;
    /**
     * Built on the first avatar tap and reused after that, with this fragment as its listener.
     */
    private BottomTwoChoiceDialog dialog;

    public SettingFragment() {
        crop = new Camera.CropOption();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("设置");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI();
    }

    /**
     * Reads the stored avatar URL and passes a default drawable along with it. It runs on view
     * creation and again after each successful avatar change.
     */
    private void updateUI() {
        String avatar = UserManager.get(UserManager.AVATAR_URL);
        ImageUtil.showCircleImage(ivAvatar,
                avatar,
                ContextCompat.getDrawable(getContext(), R.mipmap.avatar_default));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.llChangeAvatar,
            R.id.llChangePassword,
            R.id.llChangePassword2,
            R.id.llEditPersonalInfo,
            R.id.llLogout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llChangeAvatar:
                avatar();
                break;
            case R.id.llChangePassword: {
                startFragment(ChangePasswordFragment.class);
            }
            break;
            case R.id.llChangePassword2: {
                startFragment(ChangePassword2Fragment.class);
            }
            break;
            case R.id.llEditPersonalInfo: {
                startFragment(EditPersonalInformationFragment.class);
            }
            break;
            case R.id.llLogout: {
                // The stored user data is cleared before the login screen opens.
                UserManager.clear(getClient());
                startLoginUI();
            }
            break;
        }
    }

    private void avatar() {
        if (dialog == null) {
            dialog = new BottomTwoChoiceDialog((AppCompatActivity) getActivity(), "拍照", "相册", "取消");
            dialog.setOnMenuClickListener(this);
        }
        dialog.show();
    }

    /**
     * The Runnable checks both storage grants itself and opens the album only if both were given.
     * It returns early if the fragment has no context.
     */
    private void getImageFromAlbum() {
        PermissionUtil.callMethod(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Camera.getImageFromAlbum(SettingFragment.this);
                }
            }
        });
    }

    /**
     * Same pattern as the album path, but the camera opens only if all three permissions are
     * granted.
     */
    private void getImageFromCamera() {
        PermissionUtil.callMethod(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Camera.getImageFromCamera(SettingFragment.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Camera with the shared crop option. Only requestCrop does anything
        // here: it uploads the given path.
        Camera.onActivityResult(this, crop, requestCode, resultCode, data, new Camera.OnActivityResultListener() {
            @Override
            public void requestCrop(String path) {
                updateAvatar(path);
            }

            @Override
            public void requestCaptureCamera(String filename) {

            }
        });
    }

    private void updateAvatar(final String path) {
        showProgress();
        // A progress indicator covers both chained requests and is dismissed on every exit path.
        // The URL is saved locally only inside the second callback, after it was sent to the
        // server.
        getClient().uploadAvatar(Client.file("avatar", path)).enqueue(new Callback<DataAvatar>() {
            @Override
            public void onResponse(Call<DataAvatar> call, Response<DataAvatar> response) {
                // A null body, as Retrofit gives for a non-2xx reply, is a failed upload.
                if (response.body() == null) {
                    dismissProgress();
                    showToast("图片上传失败");
                    return;
                }
                final String avatarUrl = response.body().getAvatarUrl();

                getClient().updateAvatar(avatarUrl).enqueue(new Callback<DataParent<Object>>() {
                    @Override
                    public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                        dismissProgress();
                        UserManager.save(UserManager.AVATAR_URL, avatarUrl);
                        updateUI();
                    }

                    @Override
                    public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                        dismissProgress();
                        showToast(t);
                    }
                });
            }

            @Override
            public void onFailure(Call<DataAvatar> call, Throwable t) {
                dismissProgress();
                showToast(t);
            }
        });
    }

    @Override
    public boolean onClick(BottomTwoChoiceDialog dialog, View view, int button, String msg) {
        // The first button takes a photo and the second picks from the album. Cancel does nothing.
        switch (button) {
            case BottomTwoChoiceDialog.BUTTON_FIRST:
                getImageFromCamera();
                break;
            case BottomTwoChoiceDialog.BUTTON_SECOND:
                getImageFromAlbum();
                break;
        }
        // Returns false for all three buttons, the cancel button included.
        return false;
    }
}
