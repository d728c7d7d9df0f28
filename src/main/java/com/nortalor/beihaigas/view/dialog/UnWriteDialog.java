/*
 * Builds a dialog that lists unwritten card orders. The Builder holds the list. create inflates
 * the layout, passes the dialog, the list and the context to UnWriteCardAdapter, and makes the
 * cancel button dismiss the dialog. Touching outside does not close it, and create returns the
 * dialog without showing it.
 */
package com.nortalor.beihaigas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.UnWriteCardAdapter;
import com.nortalor.beihaigas.pojo.UnWriteInfo;

import java.util.List;

/**
 * 未写卡订单提示框：列出已支付但尚未写入 IC 卡的交易，每行可去写卡。
 */
public class UnWriteDialog extends Dialog {

    /**
     * This constructor uses the default dialog theme; create uses the two-argument form with
     * R.style.Dialog.
     */
    public UnWriteDialog(Context context) {
        super(context);
    }

    public UnWriteDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private List<UnWriteInfo> attentionList;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The list is handed to the adapter as it stands when create runs, so set it before
         * calling create.
         */
        public Builder setAttentionList(List<UnWriteInfo> attentionList) {
            this.attentionList = attentionList;
            return this;
        }

        public UnWriteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UnWriteDialog dialog = new UnWriteDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_un_write, null);
            ListView listView = (ListView) layout.findViewById(R.id.unWriteList);
            listView.setAdapter(new UnWriteCardAdapter(dialog, attentionList, context));
            layout.findViewById(R.id.unWriteCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses the dialog; the adapter handles the row actions.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
