/*
 * Shows work orders as list rows and opens the detail screen for the order whose row is tapped.
 * getView inflates a row or reuses a recycled one, fills its text from the entry at that position,
 * and styles the status label through one of three private helpers chosen by the status code. The
 * list given to the constructor is held by reference, and addList and clearList change that same
 * list and then call notifyDataSetChanged so the rows are drawn again. Each timestamp passes
 * through dateForm and then supData before it is shown.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.WorkOrderDetailsActivity;
import com.nortalor.beihaigas.pojo.WorkOrderPojo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkOrderCompleteAdapter extends BaseAdapter {
    /**
     * 工单集合
     */
    private List<WorkOrderPojo.WorkOrderPojoBean> list;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 布局填充
     */
    private LayoutInflater mInflater;

    /**
     * The context is used again later to resolve colours and to start the detail screen, not only
     * to get the inflater.
     */
    public WorkOrderCompleteAdapter(List<WorkOrderPojo.WorkOrderPojoBean> list, Context context) {
        super();
        this.list = list;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A non-null convertView was built earlier by this method and carries its ViewHolder as a
        // tag, so the findViewById lookups run once per inflated row rather than on every bind.
        View view = convertView;
        ViewHolder viewHolder = null;
        WorkOrderPojo.WorkOrderPojoBean workOrderPojoBean = list.get(position);
        if (view == null) {
            // With a null parent, the layout parameters of the row layout's root are not applied.
            view = mInflater.inflate(R.layout.item_work_order, null);
            viewHolder = new ViewHolder();

            viewHolder.content = view.findViewById(R.id.content);
            viewHolder.create_time = view.findViewById(R.id.create_time);
            viewHolder.end_time = view.findViewById(R.id.end_time);
            viewHolder.user_no = view.findViewById(R.id.user_no);
            viewHolder.iv_state = view.findViewById(R.id.iv_state);
            viewHolder.type = view.findViewById(R.id.type);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.user_no.setText("用户号：" + workOrderPojoBean.getUserNo());
        viewHolder.content.setText(workOrderPojoBean.getContent());
        // Example: dateForm gives a time shaped yyyy-MM-dd HH:mm:ss, and supData drops the year
        // and its dash, leaving MM-dd HH:mm:ss; a missing time is shown as 暂无.
        viewHolder.create_time.setText("创建：" + supData(dateForm(workOrderPojoBean.getCreateDate())));
        viewHolder.end_time.setText("预约：" + supData(dateForm(workOrderPojoBean.getAppointDate())));
        viewHolder.type.setText(workOrderPojoBean.getTypeDesc());
        // Orange (dispatching) covers NOTACCEPT, DISPATCH and SETTLED; grey (close) covers
        // NULLIFY, FINISH and CLOSED; green (handler) covers SELF, COMPLAINT and ACCEPTING. Any
        // other status leaves the label as it was, including what a recycled row last showed. A
        // null status throws NullPointerException, because a switch on a String dereferences it.
        switch (workOrderPojoBean.getStatus()){
            case "NOTACCEPT":{
                //待接单
                dispatching(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "NULLIFY":{
                //作废
                close(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "SELF":{
                //待回访
                handler(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "FINISH":{
                //已完成
                close(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "CLOSED":{
                //已完成
                close(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "COMPLAINT":{
                //待回访
                handler(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "DISPATCH":{
                dispatching(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "ACCEPTING":{
                //待回访
                handler(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
            case "SETTLED":{
                //待接单
                dispatching(viewHolder.iv_state, workOrderPojoBean.getStatusDesc());
            }break;
        }

        // The listener is set again on each bind so that a recycled view opens the order at its
        // current position, not the order it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getToDetailsActivity(position);
            }
        });

        return view;
    }


    public void addList(List<WorkOrderPojo.WorkOrderPojoBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * 工单详情
     *
     * @param position 工单位置
     */
    private void getToDetailsActivity(int position) {
        Intent intent = new Intent(mContext, WorkOrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The id is turned into text by concatenation and stored as a String extra under the key
        // workOrderId.
        bundle.putString("workOrderId", "" +list.get(position).getId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * 格式化时间
     *
     * @param timeStamp 时间戳
     * @return 指定格式时间
     */
    private String dateForm(String timeStamp) {
        String date = "";
        if (timeStamp != null && !timeStamp.equals("")) {
            // The string is read as epoch milliseconds and formatted in the device's default time
            // zone; a non-numeric value throws NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(new Date(Long.parseLong(timeStamp)));
        } else {
            // supData looks for this same 暂无 text, so the two methods must use identical wording.
            date = "暂无";
        }

        return date;
    }


    /**
     * 待派单
     *
     * @param textView 状态
     */
    private void dispatching(TextView textView, String state){
        // Background, text colour and text are set together, so a reused label never mixes the
        // style of one status with the text of another.
        textView.setBackgroundResource(R.drawable.work_order_dispatching);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.orange400));
        textView.setText(state);
    }

    /**
     * 已关闭
     *
     * @param textView 状态
     */
    private void close(TextView textView, String state){
        textView.setBackgroundResource(R.drawable.work_order_close);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.gray300));
        textView.setText(state);
    }

    /**
     * 待处理
     *
     * @param textView 状态
     */
    private void handler(TextView textView, String state){
        textView.setBackgroundResource(R.drawable.work_order_handler);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.green400));
        textView.setText(state);
    }

    /**
     * 剔除不合法（null、""、暂无）的数据
     *
     * @param string 数据
     * @return 合法数据
     */
    private String supData(String string) {
        // Drops the first five characters, which are the four-digit year and its dash, so any
        // other input must be at least five characters long. For null, empty or 暂无 it returns 暂无.
        return string != null && !string.equals("") && !string.equals("暂无") ? string.substring(5, string.length()) : "暂无";
    }


    /**
     * 清空list
     */
    public void clearList(){
        // The list is cleared in place, which also empties the list the caller passed to the
        // constructor.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 工单信息容器
     */
    private class ViewHolder {
        /**
         * 用户号
         */
        TextView user_no;
        /**
         * 内容
         */
        TextView content;
        /**
         * 创建
         */
        TextView create_time;
        /**
         * 预约
         */
        TextView end_time;
        /**
         * 状态
         */
        TextView iv_state;
        /**
         * 类型
         */
        TextView type;
    }
}
