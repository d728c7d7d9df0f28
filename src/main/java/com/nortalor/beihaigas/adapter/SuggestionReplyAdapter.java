/*
 * Lists the replies to one feedback entry, reading each reply's name, time and content from a
 * fastjson JSONObject. Rows are recycled through a holder, and missing keys show as empty text.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.R;

import java.util.List;

/**
 * 意见反馈的回复列表：回复人、回复时间、回复内容（userReply 中各条的 userName、createTime、content）
 */
public class SuggestionReplyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw JSON objects; each is expected to carry the keys userName, createTime and content.
     */
    private List<JSONObject> replies;

    public SuggestionReplyAdapter(Context context, List<JSONObject> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        // A null list shows no replies.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated against the parent with attach false so list layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_reply, parent, false);
            holder = new Holder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.replyName);
            holder.dateTv = (TextView) convertView.findViewById(R.id.replyDate);
            holder.contentTv = (TextView) convertView.findViewById(R.id.replyContent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        JSONObject reply = replies.get(position);
        // fastjson's getString gives null when the key is absent and converts non-string values to
        // text.
        String name = reply.getString("userName");
        String date = reply.getString("createTime");
        String content = reply.getString("content");
        // Null values become empty strings so a missing key shows nothing in that slot.
        holder.nameTv.setText(name == null ? "" : name);
        holder.dateTv.setText(date == null ? "" : date);
        holder.contentTv.setText(content == null ? "" : content);
        return convertView;
    }

    class Holder {
        TextView nameTv;
        TextView dateTv;
        TextView contentTv;
    }
}
