/*
 * Shows the entry history of one score account, passed in as a DataMoney under the "DataMoney"
 * argument that start() writes. A list header holds the balance, one button per operation for that
 * account type, a start and end date, and an all/add/dec filter. The date range is kept as Unix
 * seconds and the filter as a type string; every change to either calls onRefresh, and getCall
 * builds each request from the current range, type and page, with the rows handed to onResponse.
 * Operation screens are started for a result, and a successful return reloads the list.
 */
package king.dominic.dajichapan.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.Utils;
import king.dominic.dajichapan.adapter.ScoreDetailAdapter;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataScore;
import king.dominic.jlibrary.util.TimeUtils;

import retrofit2.Call;

public class ScoreDetailListFragment extends ListFragment<DataScore> {
    private ScoreDetailAdapter adapter;
    /**
     * The account being shown; replaced by onUpdateScoreList when a newer entry of the same type
     * arrives.
     */
    private DataMoney data;
    private TextView tvScore;
    private LinearLayout linearLayout;
    private TextView tvStartTime;
    private TextView tvStopTime;
    private DatePickerDialog mStartPicker;//开始时间
    private DatePickerDialog mEndPicker;//结束时间
    /**
     * Range bounds in seconds since the epoch, not milliseconds.
     */
    private long mStartTimeL;
    private long mEndTimeL;
    private DatePickerDialog.OnDateSetListener onDateStartTimeSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months start at 0, so month + 1 turns the picked index into the calendar
            // month before the pieces are joined and parsed as yyyyMMdd.
            mStartTimeL = TimeUtils.time2timestamp(year + Utils.zero(month + 1) + Utils.zero(dayOfMonth), "yyyyMMdd");
            // Keeps the start at least one day (86400 s) before the end: with end 1000000 and a
            // picked start of 950000, the gap is 50000, so the start becomes 913600.
            if (mEndTimeL - mStartTimeL < 86400L) {
                mStartTimeL = mEndTimeL - 86400L;
            }
            updateStartTime();
            onRefresh();
        }
    };

    private DatePickerDialog.OnDateSetListener onDateEndTimeSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mEndTimeL = TimeUtils.time2timestamp(year + Utils.zero(month + 1) + Utils.zero(dayOfMonth), "yyyyMMdd");
            // Same one-day minimum, but this time the end is pushed forward; the next check then
            // caps the end at the current second.
            if (mEndTimeL - mStartTimeL < 86400L) {
                mEndTimeL = mStartTimeL + 86400L;
            }
            if (mEndTimeL > System.currentTimeMillis() / 1000) {
                mEndTimeL = System.currentTimeMillis() / 1000;
            }
            updateEndTime();
            onRefresh();
        }
    };
    private View header;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = getSerializableExtra("DataMoney");
        // Inflated with listView as parent only for layout params; the header is added before
        // setAdapter, which older ListView versions require.
        header = LayoutInflater.from(getContext()).inflate(R.layout.header_score_detail_list, listView, false);
        linearLayout = header.findViewById(R.id.linearLayout);
        tvScore = header.findViewById(R.id.tvScore);
        tvStartTime = header.findViewById(R.id.tvStartTime);
        tvStopTime = header.findViewById(R.id.tvStopTime);
        // The filter buttons live in the header, so they are looked up there rather than in the
        // fragment view.
        rbAll = header.findViewById(R.id.rbAll);
        rbAdd = header.findViewById(R.id.rbAdd);
        rbDec = header.findViewById(R.id.rbDec);
        listView.addHeaderView(header);
        adapter = new ScoreDetailAdapter();
        listView.setAdapter(adapter);
        setTitle(data.getContent());
        initOperateList();
        tvScore.setText(data.getMoney());
        long curTimeL = System.currentTimeMillis() / 1000;
        mEndTimeL = curTimeL;
        // default range: the last seven days
        mStartTimeL = curTimeL - 604800L;
        updateStartTime();
        updateEndTime();
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPicker();
            }
        });
        tvStopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndPicker();
            }
        });
        // Checked before its listener is attached, so the initial selection does not trigger an
        // extra refresh.
        rbAll.setChecked(true);
        rbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio listener ignores the unchecked event so that switching buttons
                // refreshes once, not twice.
                if (!isChecked) return;
                // For the all option a null type is passed to scoreDetailList as-is; add and dec
                // set the other two values.
                type = null;
                onRefresh();
            }
        });

        rbAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;

                type = "add";
                onRefresh();
            }
        });
        rbDec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;

                type = "dec";
                onRefresh();
            }
        });
        registerUpdateScoreListReceiver();
    }

    @Override
    protected void onUpdateScoreList(DataMoney[] data) {
        // Reloads the list first, then, if new balances arrived, finds the one with this account's
        // type and shows its amount.
        onRefresh();
        if (data == null) return;
        for (DataMoney money : data) {
            if (money.getType().equals(this.data.getType())) {
                this.data = money;
                tvScore.setText(this.data.getMoney());
            }
        }
    }

    private void initOperateList() {
        // Each operation label becomes a button whose tag carries the label, so the click handler
        // knows which operation to open.
        for (String text : ScoreUtils.getOperateList(data.getType())) {
            TextView textView = LayoutInflater.from(getContext()).inflate(R.layout.item_operate_button, linearLayout, false).findViewById(R.id.tvOperateButton);
            textView.setText(text);
            textView.setTag(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with REQUEST_CODE so the result comes back to onActivityResult.
                    ScoreUtils.startFragment(ScoreDetailListFragment.this, (String) v.getTag(), data, REQUEST_CODE);
                }
            });
            linearLayout.addView(textView);
        }
    }

    private static final int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from an operation screen started with REQUEST_CODE reloads the
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            load();
        }
    }

    /**
     * 选择开始时间
     */
    private void showStartPicker() {
        // Built once with today's date; each opening then moves it to the stored timestamp, the
        // month again shifted to the 0-based index.
        if (mStartPicker == null) {
            mStartPicker = new DatePickerDialog(getContext(),
                    onDateStartTimeSetListener,
                    TimeUtils.YEAR(),
                    TimeUtils.MONTH() - 1,
                    TimeUtils.DAY());
        }
        mStartPicker.updateDate(Utils.year(mStartTimeL), Utils.month(mStartTimeL) - 1, Utils.day(mStartTimeL));
        mStartPicker.show();
    }

    /**
     * 选择结束时间
     */
    private void showEndPicker() {
        if (mEndPicker == null) {
            mEndPicker = new DatePickerDialog(getContext(),
                    onDateEndTimeSetListener,
                    TimeUtils.YEAR(),
                    TimeUtils.MONTH() - 1,
                    TimeUtils.DAY());
        }
        mEndPicker.updateDate(Utils.year(mEndTimeL), Utils.month(mEndTimeL) - 1, Utils.day(mEndTimeL));
        mEndPicker.show();
    }

    private void updateStartTime() {
        tvStartTime.setText("起始时间：" + TimeUtils.timestamp2time(mStartTimeL, "yyyy-MM-dd"));
    }

    private void updateEndTime() {
        tvStopTime.setText("结束时间：" + TimeUtils.timestamp2time(mEndTimeL, "yyyy-MM-dd"));
    }

    @Override
    protected Call<DataParent.Array<DataScore>> getCall() {
        // page comes from the list base class; the other arguments are the current user, this
        // account, the date range and the filter.
        return getClient().scoreDetailList(UserManager.id(), data.getId(), startTime(), endTime(), type, page);
    }

    private RadioButton rbAll;
    private RadioButton rbAdd;
    private RadioButton rbDec;
    private String type = null;

    /**
     * Both bounds are sent as day strings with fixed time suffixes, so the end date covers its
     * whole day up to 23:59:59.
     */
    private String startTime() {
        return TimeUtils.timestamp2time(mStartTimeL, "yyyy-MM-dd") + "+00:00:00";
    }

    private String endTime() {
        return TimeUtils.timestamp2time(mEndTimeL, "yyyy-MM-dd") + "+23:59:59";
    }

    @Override
    protected void onResponse(List<DataScore> data) {
        // Hands the rows of each response to the adapter.
        adapter.setData(data);
    }

    /**
     * Puts money under the "DataMoney" key that onViewCreated reads back; the caller is the
     * fragment that opens this screen.
     */
    public static void start(BaseFragment fragment, DataMoney money) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", money);
        fragment.startFragment(ScoreDetailListFragment.class, bundle);
    }
}
