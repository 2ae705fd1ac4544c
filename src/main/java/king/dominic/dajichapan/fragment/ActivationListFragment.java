/*
 * Paged list of activation records, filtered by review status and a date range. A header holds the
 * two range pickers, three status radio buttons and a link to the activation form. Any change to
 * the status or to either date calls onRefresh, and getCall builds each page request from the
 * current status and the whole-day bounds of the range. The range starts as the last seven days.
 */
package king.dominic.dajichapan.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.Utils;
import king.dominic.dajichapan.adapter.ActivationAdapter;
import king.dominic.dajichapan.bean.DataActivation;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.util.TimeUtils;

import retrofit2.Call;

public class ActivationListFragment extends ListFragment<DataActivation> implements AdapterView.OnItemClickListener {

    private TextView tvStartTime;
    private TextView tvStopTime;
    private TextView tvActivation;
    private ActivationAdapter adapter;
    private RadioButton rbPending;
    private RadioButton rbQualified;
    private RadioButton rbUnqualified;
    /**
     * Range bounds in seconds since the epoch, the unit built from System.currentTimeMillis()
     * divided by 1000.
     */
    private long mStartTimeL;
    private long mEndTimeL;
    private DatePickerDialog mStartPicker;
    private DatePickerDialog mEndPicker;
    /**
     * Status code sent to the server: 0 for pending, 1 for qualified, 2 for unqualified, set by
     * the matching radio button.
     */
    private String status = "0";

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("激活审核查询");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_activation_list, listView, false);
        tvStartTime = header.findViewById(R.id.tvStartTime);
        tvStopTime = header.findViewById(R.id.tvStopTime);
        tvActivation = header.findViewById(R.id.tvActivation);
        rbPending = header.findViewById(R.id.rbPending);
        rbQualified = header.findViewById(R.id.rbQualified);
        rbUnqualified = header.findViewById(R.id.rbUnqualified);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartPicker();
            }
        });
        tvStopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndPicker();
            }
        });
        tvActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 tags the result that comes back from the activation form.
                ActivationFragment.startForResult(ActivationListFragment.this, 101);
            }
        });

        rbPending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    status = "0";
                }
                // The refresh also runs on uncheck, so switching buttons refreshes once from each
                // of the two.
                onRefresh();
            }
        });
        rbQualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    status = "1";
                }
                onRefresh();
            }
        });
        rbUnqualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    status = "2";
                }
                onRefresh();
            }
        });


        adapter = new ActivationAdapter();
        listView.setAdapter(adapter);

        listView.addHeaderView(header);
        listView.setOnItemClickListener(this);

        // 604800 seconds is 7 × 86400, so the start is exactly one week before now; both bounds
        // are widened to whole days when sent.
        long now = System.currentTimeMillis() / 1000;
        mStartTimeL = now - 604800;// 7天前
        mEndTimeL = now;
        updateStartTime();
        updateEndTime();
    }

    private void showStartPicker() {
        if (mStartPicker == null) {
            mStartPicker = new DatePickerDialog(
                    getContext(),
                    onDateStartTimeSetListener,
                    TimeUtils.YEAR(),
                    TimeUtils.MONTH() - 1,
                    TimeUtils.DAY());
        }
        // Reopens on the stored start rather than today; the picker's month is 0-based, hence the
        // minus one.
        mStartPicker.updateDate(
                Utils.year(mStartTimeL),
                Utils.month(mStartTimeL) - 1,
                Utils.day(mStartTimeL)
        );
        mStartPicker.show();
    }

    private void showEndPicker() {
        if (mEndPicker == null) {
            mEndPicker = new DatePickerDialog(
                    getContext(),
                    onDateEndTimeSetListener,
                    TimeUtils.YEAR(),
                    TimeUtils.MONTH() - 1,
                    TimeUtils.DAY());
        }
        mEndPicker.updateDate(
                Utils.year(mEndTimeL),
                Utils.month(mEndTimeL) - 1,
                Utils.day(mEndTimeL)
        );
        mEndPicker.show();
    }


    @Override
    protected Call<DataParent.Array<DataActivation>> getCall() {
        // page is inherited from ListFragment; status and both bounds are read fresh on every
        // request.
        return getClient().activationQuery(status, startTime(), endTime(), page);
    }


    /**
     * 起始日期默认为查询之前7天
     *
     * @return 起始时间 yyyy-MM-dd+00:00:00
     */
    private String startTime() {
        // Keeps only the date part of the stored time and widens it to the start of that day, so
        // any moment on a day becomes that day +00:00:00.
        return TimeUtils.timestamp2time(mStartTimeL, "yyyy-MM-dd") + "+00:00:00";
    }

    /**
     * 结束日期默认为查询当天
     *
     * @return 结束时间 yyyy-MM-dd+23:59:59
     */
    private String endTime() {
        // Likewise widened to the last second of the end day, so records from the end date are
        // included.
        return TimeUtils.timestamp2time(mEndTimeL, "yyyy-MM-dd") + "+23:59:59";
    }

    private void updateStartTime() {
        tvStartTime.setText("起始时间：" + TimeUtils.timestamp2time(mStartTimeL, "yyyy-MM-dd"));
    }

    private void updateEndTime() {
        tvStopTime.setText("结束时间：" + TimeUtils.timestamp2time(mEndTimeL, "yyyy-MM-dd"));
    }

    @Override
    protected void onResponse(List<DataActivation> list) {
        Log.d("xxx", "onResponse: .................................");
        // Hands the loaded list to the adapter, which draws the rows below the header.
        adapter.setData(list);
    }

    private DatePickerDialog.OnDateSetListener onDateStartTimeSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The picked day is parsed at its start, with the 0-based month raised by one.
            mStartTimeL = TimeUtils.time2timestamp(
                    year +
                            Utils.zero(monthOfYear + 1) +
                            Utils.zero(dayOfMonth)
                    , "yyyyMMdd");
            // Keeps the start at least a day before the end. For example, if the end is now at
            // noon and the user picks today, the start becomes 86400 seconds earlier, noon
            // yesterday, and yesterday's date is shown.
            if (mEndTimeL - mStartTimeL < 86400) {
                mStartTimeL = mEndTimeL - 86400;
            }
            updateStartTime();
            onRefresh();
        }
    };
    private DatePickerDialog.OnDateSetListener onDateEndTimeSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mEndTimeL = TimeUtils.time2timestamp(
                    year +
                            Utils.zero(monthOfYear + 1) +
                            Utils.zero(dayOfMonth)
                    , "yyyyMMdd");
            // Pushes the end at least one day past the start, e.g. a start at the beginning of a
            // day plus that same day picked gives the start of the next day; the clamp to now runs
            // after this, so that limit wins.
            if (mEndTimeL - mStartTimeL < 86400) {
                mEndTimeL = mStartTimeL + 86400;
            }
            // 如果选择结束时间大于当前时间
            if (mEndTimeL > System.currentTimeMillis() / 1000) {
                mEndTimeL = System.currentTimeMillis() / 1000;
            }
            updateEndTime();
            onRefresh();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the header rows; a tap on a header or the footer has no record and opens nothing.
        DataActivation item = adapter.get(position - listView.getHeaderViewsCount());
        if (item != null) ImageFragment.start(this, item);
    }

}
