/*
 * Converts an amount of one score type into another chosen type, starting from a DataMoney passed
 * in the arguments. onViewCreated shows the balance, load fetches the selectable types for the
 * source type, and the type row opens a chooser that records an index into them. submit checks the
 * type, amount and note, then sends the transform request with the current user's name; success
 * calls updateScore and finish. There is no account lookup or confirmation dialog before the
 * request.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransformationFragment extends BaseFragment {
  @BindView(R.id.tvMoney) TextView tvMoney;

  @BindView(R.id.tvTransformationType) TextView tvTransformationType;

  @BindView(R.id.etTransformation) EditText etTransformation;

  @BindView(R.id.etContent) EditText etContent;

  @BindView(R.id.tvSubmit) Button tvSubmit;

  Unbinder unbinder;
  /**
   * Balance record from startForResult; its getType is the source type for the title, the type
   * list and the request.
   */
  private DataMoney data;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transformation, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match startForResult's; load and initTitle dereference data, so they rely
        // on this assignment.
        data = getSerializableExtra("DataMoney");
        tvMoney.setText(data.getMoney());
    }

  public static void startForResult(BaseFragment fragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(fragment, TransformationFragment.class, requestCode, bundle);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
  @Override
  protected void load() {
    super.load();
    // Only a successful response fills types; on failure it stays null and the chooser will not
    // open.
    getClient().typeList(data.getType())
        .enqueue(new Callback<DataParent.Array<DataType>>() {
          @Override
          public void onResponse(Call<DataParent.Array<DataType>> call,
              Response<DataParent.Array<DataType>> response) {
            if (check(response)) {
              types = response.body().getData();
            }
          }

          @Override
          public void onFailure(Call<DataParent.Array<DataType>> call, Throwable t) {
              showToast(t);
          }
        });
  }

  @Override
  protected void initTitle(Context context) {
    // The title is the source type's name followed by the suffix "转换" ("conversion").
    setTitle(ScoreUtils.name(data.getType()) + "转换");
  }

  /**
   * Target types offered in the chooser; null until typeList succeeds.
   */
  private DataType[] types;

    @OnClick({R.id.llTransformationType, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llTransformationType:
        if (types == null) return;
        showScoreType();
                break;
            case R.id.tvSubmit:
        submit();
                break;
        }
    }

  private void submit() {
    String content = etContent.getText().toString();
    String transformation = etTransformation.getText().toString();
    // Checks run in the order type, amount, note; the first one that fails shows its toast and
    // returns. The amount is only checked for emptiness, not format.
    if (mChoiceItemIndex == -1) {
      showToast("您还未选择转换类型");
      return;
    }
    if (TextUtils.isEmpty(transformation)) {
      showToast("您还未输入转换金额");
      return;
    }
    if (TextUtils.isEmpty(content)) {
      showToast("您还未输入转换说明");
      return;
    }
    // Both callbacks re-enable input before anything else, so a refused or failed request leaves
    // the form editable for another try.
    setEnabled(false);
    // Sends the note, the amount, the current user's name from UserManager, the chosen target type
    // and the source type from data.
    getClient().transform(content, transformation, UserManager.name(),
        types[mChoiceItemIndex].getType(), data.getType())
        .enqueue(new Callback<DataParent<Object>>() {
          @Override
          public void onResponse(Call<DataParent<Object>> call,
              Response<DataParent<Object>> response) {
            setEnabled(true);
            if (check(response)) {
              showToast("转换成功");
              updateScore();
              finish();
            }
          }

          @Override
          public void onFailure(Call<DataParent<Object>> call, Throwable t) {
            setEnabled(true);
            showToast(t);
          }
        });
  }

  /**
   * Built on first use and reused, so the items keep the types from that first show.
   */
  private AlertDialog dialog;
  /**
   * Chosen index into types; -1 until a type is tapped, which submit rejects.
   */
  private int mChoiceItemIndex = -1;

  private void showScoreType() {
    if (dialog == null) {
      String[] strings = new String[types.length];
      for (int i = 0; i < strings.length; i++) {
        strings[i] = types[i].getName();
      }
      dialog = new AlertDialog.Builder(getContext()).setItems(strings,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // which is the tapped position, matching the order in which the names were copied
              // from types.
              mChoiceItemIndex = which;
              tvTransformationType.setText(types[which].getName());
            }
          })
          .create();
    }
    dialog.show();
  }
}
