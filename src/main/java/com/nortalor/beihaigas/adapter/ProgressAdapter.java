/*
 * Draws a vertical list of steps, each with a FabButton icon, a title, a message and a chain line
 * towards the next step. Each ProgressPojo carries a finish flag and an active flag. The public
 * methods change flags or text in the shared list and then call notifyDataSetChanged so the rows
 * redraw. A row's colours depend on its own finish flag and then on the previous step's finish
 * flag.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ProgressPojo;

import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

public class ProgressAdapter extends BaseAdapter {

    List<ProgressPojo> dataList;
    Activity context ;
    LayoutInflater inflater;

    public ProgressAdapter(Activity context,List<ProgressPojo> list){
        dataList = list;
        this.context = context;
        // Taken from the activity so rows inflate with its theme.
        inflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int postion, View view, ViewGroup root) {
        // Rows are reused without a holder, so the child views are looked up again on every bind.
        if(view == null){
            view = inflater.inflate(R.layout.item_cardpay,root,false);
        }
        ProgressPojo progress= dataList.get(postion);
        FabButton progress_icon=(FabButton)view.findViewById(R.id.progressIcon);
        View progress_chain=view.findViewById(R.id.progressChain);
        TextView progress_title=(TextView)view.findViewById(R.id.progressTitle);
        TextView progress_msg=(TextView)view.findViewById(R.id.progressMsg);
        progress_title.setText(progress.getTitle());
        progress_msg.setText(progress.getMsg());
        // Finished steps get a green title, dark message and green chain. Unfinished steps get
        // grey text and a white chain.
        if(progress.isFinish()){
            progress_icon.setIcon(R.mipmap.cursor_fin_bg,R.drawable.ic_fab_complete);
            progress_title.setTextColor(ContextCompat.getColor(context,R.color.theme_green_50));
            progress_msg.setTextColor(ContextCompat.getColor(context,R.color.gray700));
            progress_chain.setBackgroundColor(ContextCompat.getColor(context,R.color.theme_green_50));

        }else{
            progress_icon.setIcon(R.mipmap.cursor_cur_bg,R.drawable.ic_fab_complete);
            progress_title.setTextColor(ContextCompat.getColor(context,R.color.gray300));
            progress_msg.setTextColor(ContextCompat.getColor(context,R.color.gray300));
            progress_chain.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

        }
        // The last step has no step below it, so its chain is hidden.
        if(postion==dataList.size()-1){
            progress_chain.setVisibility(View.GONE);
        }
        // Overrides by the previous step. If it is finished, the title turns green even when this
        // step is not; otherwise the message is blanked. The first row's title is always green.
        // Example with [finished, active, pending]: row 1 gets a green title, and row 2 gets a
        // grey title and empty message.
        if(postion!=0){
            ProgressPojo preProgress=dataList.get(postion-1);
            if(preProgress.isFinish()){
                progress_title.setTextColor(ContextCompat.getColor(context,R.color.theme_green_50));
            }else{
                progress_msg.setText("");
            }
        }else{
            progress_title.setTextColor(ContextCompat.getColor(context,R.color.theme_green_50));
        }

        // Only the active step shows the FabButton's progress animation.
        if(progress.isActive()){
            progress_icon.showProgress(true);
        }else{
            progress_icon.showProgress(false);
        }
        return view;
    }

    /**
     * Moves the current step to index, checking only the upper bound. With four steps and index 2,
     * steps 0 and 1 become finished and inactive, step 2 active and unfinished, and step 3
     * neither.
     */
    public void stepStep(int index) {
        if(dataList!=null){
            int datalistLength = dataList.size();
            if(index<datalistLength){
                int i = 0 ;
                for(;i<index;i++){
                    dataList.get(i).setFinish(true);
                    dataList.get(i).setActive(false);
                }
                // Once the first loop ends, i equals index.
                dataList.get(i).setActive(true);
                dataList.get(i).setFinish(false);
                i++;
                for(;i<datalistLength;i++){
                    dataList.get(i).setFinish(false);
                    dataList.get(i).setActive(false);
                }
                notifyDataSetChanged();
            }
        }
    }
    public void setTitleAtIndex(int index,String title) {
        if(dataList!=null){
            int datalistLength = dataList.size();
            if(index<datalistLength){
                // Redraws only when the title changes. The stored title must be non-null, because
                // equals is called on it.
                if(!dataList.get(index).getTitle().equals(title)){
                    dataList.get(index).setTitle(title);
                    notifyDataSetChanged();
                }
            }
        }
    }
    public void setMsgAtIndex(int index,String msg) {
        if(dataList!=null){
            int datalistLength = dataList.size();
            if(index<datalistLength){
                // Unlike the title setter, this always redraws, even when the message is
                // unchanged.
                dataList.get(index).setMsg(msg);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears every active flag, then activates only an in-range index, so -1 leaves no step
     * active. Finish flags are untouched.
     */
    public void setShowProgress(int index) {
        if(dataList!=null){
            int datalistLength = dataList.size();
            for(int i = 0 ;i < datalistLength ;i++){
                dataList.get(i).setActive(false);
            }
            if(index >= 0 && index < datalistLength)
                dataList.get(index).setActive(true);
            notifyDataSetChanged();
        }
    }
    /**
     * Marks every step finished and none active. Unlike the other methods it has no null check, so
     * the list must exist.
     */
    public void allFinish() {
        int datalistLength = dataList.size();
            for(int i = 0 ;i < datalistLength ;i++){
                dataList.get(i).setFinish(true);
                dataList.get(i).setActive(false);
            }
            notifyDataSetChanged();
    }

}
