/*
 * Screen for filing an activation: the user enters terminal, reference and amount, picks a date
 * and then a time, and takes or chooses a receipt photo. Submit first compresses and uploads the
 * photo. The URL it gets back is then sent with the form values in a second request. One progress
 * indicator covers both calls, and whichever step ends the chain dismisses it. On success the
 * screen returns RESULT_OK to the fragment that opened it through startForResult, then closes.
 */
package king.dominic.dajichapan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.File;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.Utils;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataTicketPhoto;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.util.BitmapUtils;
import king.dominic.jlibrary.util.Camera;
import king.dominic.jlibrary.util.ImageUtil;
import king.dominic.jlibrary.util.PermissionUtil;
import king.dominic.jlibrary.util.TimeUtils;
import king.dominic.jlibrary.view.BottomTwoChoiceDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationFragment extends BaseFragment implements BottomTwoChoiceDialog.OnMenuClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    @BindView(R.id.etTerminal)
    EditText etTerminal;// 终端号
    @BindView(R.id.etReference)
    EditText etReference;// 参考号
    @BindView(R.id.etMoney)
    EditText etMoney;// 刷卡金额
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.ivPos)
    ImageView ivPos;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;

    /**
     * The chosen moment as a timestamp in TimeUtils' unit; it stays 0 until a time is picked, and
     * showDate treats 0 as keep today's date.
     */
    private long mTimeL = 0L;
    private TimePickerDialog mTimePickerDialog;
    private DatePickerDialog mDatePickerDialog;
    private BottomTwoChoiceDialog dialog;
    /**
     * Path of the selected receipt image, set when the camera or album result arrives; submit
     * stops while it is empty.
     */
    private String mPhotoPath;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("激活");
    }


    /**
     * Second step of the submit chain, run only after the upload returned a body; it reads the
     * form fields again rather than taking them from submit.
     */
    private void activation(String ticketPhotoUrl) {
        // 终端号
        String terminal = etTerminal.getText().toString();
        // 参考号
        String reference = etReference.getText().toString();
        // 刷卡金额
        String money = etMoney.getText().toString();
        // Date and time are joined by a literal plus sign, not a space, in the string sent to the
        // server.
        String time = TimeUtils.timestamp2time(mTimeL, "yyyy-MM-dd+HH:mm:ss");
        getClient().activation(
                money,
                terminal,
                time,
                ticketPhotoUrl,
                reference
        ).enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                // The progress opened in submit is closed here on every outcome of this call,
                // including a response that fails check.
                dismissProgress();
                if (check(response)) {
                    showToast("激活成功");
                    // RESULT_OK tells the opening screen that a new activation was filed before
                    // this one finishes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                Log.d("...", "activation: " + t.getLocalizedMessage());
                showToast(t);
                dismissProgress();
            }
        });
    }

    /**
     * Only the amount and the photo are required before the chain starts; the progress shown here
     * stays up through both network calls.
     */
    private void submit() {
        // 终端号
        String terminal = etTerminal.getText().toString();
        // 参考号
        String reference = etReference.getText().toString();
        // 刷卡金额
        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            showToast("您还未输入刷卡金额");
            return;
        }
        if (TextUtils.isEmpty(mPhotoPath)) {
            showToast("您还未选择小票照片");
            return;
        }
        showProgress();
        uploadImage(mPhotoPath);
    }

    private void uploadImage(String path) {
        // Strips the file: prefix so the string is a plain filesystem path; replaceAll treats it
        // as a pattern, but it holds no special characters.
        path = path.replaceAll("file:", "");
        File file = new File(path);

        // The compressed copy is written next to the original, and its path is what gets uploaded
        // as the multipart part named ticketPhoto.
        String compress = BitmapUtils.compress(path, file.getParentFile().getAbsolutePath());
        getClient().uploadTicketPhoto(
                Client.file(
                        "ticketPhoto",
                        compress
                )
        ).enqueue(new Callback<DataTicketPhoto>() {
            @Override
            public void onResponse(Call<DataTicketPhoto> call, Response<DataTicketPhoto> response) {
                // A body means the upload worked, and its URL feeds activation, which keeps the
                // progress up until its own callback; with no body the chain ends here.
                if (response.body() != null) {
                    String ticketPhotoUrl = response.body().getTicketPhotoUrl();
                    activation(ticketPhotoUrl);
                } else {
                    showToast("图片上传失败");
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<DataTicketPhoto> call, Throwable t) {
                dismissProgress();
                showToast(t);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tvTime, R.id.ivPos, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTime:
                selectTime();
                break;
            case R.id.ivPos:
                selectPhoto();
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void selectTime() {
        // 选择时间
        showDate();
    }

    /**
     * On first creation the picker is seeded with today; once a time has been chosen it reopens on
     * that date. DatePickerDialog months are 0-based, hence the minus one.
     */
    private void showDate() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog(getContext(), this, TimeUtils.YEAR(), TimeUtils.MONTH() - 1, TimeUtils.DAY());
        }
        if (mTimeL != 0) {
            mDatePickerDialog.updateDate(Utils.year(mTimeL), Utils.month(mTimeL) - 1, Utils.day(mTimeL));
        }
        mDatePickerDialog.show();
    }

    private void showTime() {
        // Opens in 24-hour mode and always resets the clock to the hour and minute of mTimeL.
        if (mTimePickerDialog == null)
            mTimePickerDialog = new TimePickerDialog(getContext(), this, 0, 0, true);
        mTimePickerDialog.updateTime(Utils.hour(mTimeL), Utils.minute(mTimeL));
        mTimePickerDialog.show();
    }


    /**
     * The date from onDateSet, held until onTimeSet joins it with the hour and minute; month is
     * stored 1-based.
     */
    private int year;
    private int month;
    private int day;

    private void selectPhoto() {
        if (dialog == null) {
            // The host must be an AppCompatActivity, because the context is cast to it; the
            // options are camera, album and cancel.
            dialog = new BottomTwoChoiceDialog(((AppCompatActivity) getContext()), "拍照", "相册", "取消");
            dialog.setOnMenuClickListener(this);
        }
        dialog.show();
    }

    @Override
    public boolean onClick(BottomTwoChoiceDialog dialog, View view, int button, String content) {
        // Any other button, such as cancel, does nothing.
        switch (button) {
            case BottomTwoChoiceDialog.BUTTON_FIRST: // 拍照
                getPhotoFromCamera();
                break;
            case BottomTwoChoiceDialog.BUTTON_SECOND: // 相册
                getPhotoFromAlbum();
                break;
        }
        return false;
    }

    private void getPhotoFromAlbum() {
        // PermissionUtil asks for storage access and then runs the callback, which checks both
        // grants again, so the album opens only when each one is granted.
        PermissionUtil.callMethod(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Camera.getImageFromAlbum(ActivationFragment.this);
                }
            }
        });
    }

    private void getPhotoFromCamera() {
        // Same pattern as the album path, with camera access added to the two storage permissions
        // checked before capture.
        PermissionUtil.callMethod(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Camera.getImageFromCamera(ActivationFragment.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera resolves the result and passes the image path to requestCaptureCamera, which
        // stores it for submit and shows it in the preview.
        Camera.onActivityResult(this, null, requestCode, resultCode, data, new Camera.OnActivityResultListener() {
            @Override
            public void requestCrop(String path) {
            }

            @Override
            public void requestCaptureCamera(String path) {
                mPhotoPath = path;
                ImageUtil.showImage(ivPos, path);
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.year = year;
        // Pre-increment turns the picker's 0-based month into a calendar month (2 becomes 3 for
        // March), and the time dialog then opens, so a date pick always leads on to a time pick.
        this.month = ++month;
        this.day = dayOfMonth;
        showTime();
    }

    public static void startForResult(BaseFragment targetFragment, int requestCode) {
        // Opens this fragment inside UniversalActivity; the result set in activation reaches
        // targetFragment under requestCode.
        UniversalActivity.startForResult(targetFragment, ActivationFragment.class, requestCode);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Builds a yyyyMMddHHmm string from the stored date and the picked time. Each part after
        // the year must come out two characters wide for the pattern to parse, e.g. month 3 and
        // minute 7 as 03 and 07.
        mTimeL = TimeUtils.time2timestamp(
                this.year +
                        Utils.zero(this.month) +
                        Utils.zero(this.day) +
                        Utils.zero(hourOfDay) +
                        Utils.zero(minute)
                , "yyyyMMddHHmm");

        tvTime.setText(TimeUtils.timestamp2time(mTimeL, "yyyy年MM月dd日 HH点mm分"));
    }

}
