/*
 * Shows a dialog-sized month-and-year picker and returns the chosen year and month to the caller.
 * onCreate centres the window at wrap-content size, then initViews starts from the year and month
 * extras, falling back to the current date when either is 0. The arrow buttons change only the
 * year, taps in the month grid change only the month, and MonthAdapter redraws the grid to
 * highlight the month held in mSelectedMonth. Confirm returns both values with RESULT_OK; the
 * close button returns RESULT_CANCELED.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

import java.util.Calendar;

public class DatePickerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPreviousIv, mNextIv, mCloseIv;
    private TextView mTitle;
    private GridView mMonthGv;

    /**
     * mSelectedMonth holds a month as 1 to 12, matching the grid labels, not Calendar's zero-based
     * month.
     */
    private int mSelectedMonth,mSelectedYear;

    private MonthAdapter mMonthAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_datepicker);
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        findViews();
        initViews();
    }

    private void initViews() {

        mNextIv.setOnClickListener(this);
        mPreviousIv.setOnClickListener(this);
        final Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        mSelectedYear = getIntent().getIntExtra("year", 0);

        mSelectedMonth = getIntent().getIntExtra("month", 0);

        // If either extra is missing or 0, both values are replaced, so a passed year is dropped
        // when no month comes with it.
        if (mSelectedYear == 0 || mSelectedMonth == 0) {
            mSelectedYear = now.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added; for March MONTH is 2 and the stored
            // month is 3.
            mSelectedMonth = now.get(Calendar.MONTH) + 1;
        }
        mTitle.setText(mSelectedYear + "年");
        mCloseIv.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        mMonthAdapter = new MonthAdapter();

        mMonthGv.setAdapter(mMonthAdapter);

        mMonthGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Grid positions 0 and 1 are blank cells, so only position 2 and above select a
                // month: position 2 picks January (1), position 13 picks December (12).
                if (i - 1 > 0) {
                    mSelectedMonth = i - 1;
                    mMonthAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void findViews() {
        mTitle = (TextView) findViewById(R.id.year);
        mPreviousIv = (ImageView) findViewById(R.id.year_previous);
        mNextIv = (ImageView) findViewById(R.id.year_next);
        mMonthGv = (GridView) findViewById(R.id.date_picker_month);
        mCloseIv = (ImageView) findViewById(R.id.date_picker_cancel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.year_previous:
                // Only the year moves; the highlighted month stays as it was.
                mTitle.setText((--mSelectedYear) + "年");
                break;
            case R.id.year_next:
                mTitle.setText((++mSelectedYear) + "年");
                break;

            case R.id.confirm:
                // Both values are nonzero after initViews, so confirm returns the current
                // selection unless the year arrows have stepped it to exactly 0.
                if (mSelectedMonth != 0 && mSelectedYear != 0) {
                    setResultData();
                }
                break;
            case R.id.date_picker_cancel:
                // The close button dismisses the picker without returning a selection.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns year and month as int extras under the same keys the picker reads on start, so the
     * result can be passed back in to reopen at that selection.
     */
    private void setResultData() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", mSelectedYear);
        bundle.putInt("month", mSelectedMonth);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Serves 14 cells whose label is position minus 1, so the first two cells are blank and the
     * rest read 1 to 12; getItem returns null because getView works from the position alone.
     */
    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 14;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView monthTv;
            // Recycled cells keep their month TextView in the view tag, so only new cells are
            // inflated and looked up.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.dialog_date_picker_month_item, null);
                monthTv = (TextView) view.findViewById(R.id.month);
                view.setTag(monthTv);
            } else {
                monthTv = (TextView) view.getTag();
            }
            int itemMonth = i - 1;
            monthTv.setText(itemMonth <= 0 ? "" : itemMonth + "");
            // Every redraw restyles the cell, because a recycled view may still carry the
            // highlighted style from another month.
            if (itemMonth == mSelectedMonth) {
                monthTv.setBackgroundResource(R.drawable.dialog_date_picker_month_selected_bg);
                monthTv.setTextColor(getResources().getColor(R.color.white));
            } else {
                monthTv.setBackgroundColor(Color.TRANSPARENT);
                monthTv.setTextColor(getResources().getColor(R.color.gray650));
            }
            // Each cell is made a square with month_height on both sides.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    (int) getResources().getDimension(R.dimen.month_height),
                    (int) getResources().getDimension(R.dimen.month_height));
            view.setLayoutParams(p);
            return view;
        }
    }

}
