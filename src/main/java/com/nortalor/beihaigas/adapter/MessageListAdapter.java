/*
 * Lists messages, each with a title, content, send time, an unread marker and an optional picture.
 * Type 4 messages take their title, description and picture URL from an attached Article. Other
 * types use the message's own title and content and never show a picture. A status of 2 hides the
 * marker, and null texts are shown as empty strings. Rows reuse a Holder kept in the view tag.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.Article;
import com.nortalor.beihaigas.pojo.MessageItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MessageItem> messages;

    public MessageListAdapter(Context context, List<MessageItem> messages){
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            // Inflating against parent without attaching lets the row keep the layout params from
            // its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
            holder = new Holder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.messageTitle);
            holder.messageReadedIv = (ImageView) convertView.findViewById(R.id.messageReaded);
            holder.dateTv = (TextView) convertView.findViewById(R.id.messageDate);
            holder.imageIv = (ImageView) convertView.findViewById(R.id.messageImage);
            holder.contentTv = (TextView) convertView.findViewById(R.id.messageContent);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        MessageItem item = messages.get(position);
        int messageType = item.getMessageTypeId();
        // The defaults are empty, so a type 4 message without an Article still gets blank text.
        String title = "", content = "", date = item.getSendTime();
        if(messageType == 4){
            String imgUrl = "";
            Article article = item.getArticle();
            if(article != null){
                title = article.getTitle();
                content = article.getDescription();
                imgUrl = article.getUrl();
            }
            // Every path sets the picture's visibility, so a picture left on a recycled row is
            // hidden when the new message has no URL.
            if(TextUtils.isEmpty(imgUrl)){
                holder.imageIv.setVisibility(View.GONE);
            }else{
                holder.imageIv.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(imgUrl)
                        .placeholder(R.mipmap.msg_img_default)
                        .error(R.mipmap.msg_img_default)
                        .into(holder.imageIv);
            }
        }else{
            holder.imageIv.setVisibility(View.GONE);
            title = item.getMessageTitle();
            content = item.getMessageContent();
        }
        // Only status 2 hides the marker; any other status value shows it.
        if(item.getStatus() == 2){
            holder.messageReadedIv.setVisibility(View.GONE);
        }else{
            holder.messageReadedIv.setVisibility(View.VISIBLE);
        }
        // The null checks cover both the Article fields and the message fields chosen above.
        holder.titleTv.setText(title == null ? "" : title);
        holder.contentTv.setText(content == null ? "" : content);
        holder.dateTv.setText(date == null ? "" : date);
        return convertView;
    }

    class Holder {
        TextView titleTv;
        ImageView messageReadedIv;
        TextView dateTv;
        TextView contentTv;
        ImageView imageIv;
    }
}
