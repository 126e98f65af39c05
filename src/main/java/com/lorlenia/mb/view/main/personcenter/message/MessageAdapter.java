/*
 * Adapts a list of MessageModel.Message entries to rows built from R.layout.item_message. getView
 * reuses a recycled row through a ViewHolder kept in the view's tag, then fills the avatar through
 * ImageLoaderUtils and the name, time and text from the entry at that position. The adapter reads
 * the very list it was given, so changes to that list appear after notifyDataSetChanged.
 */
package com.lorlenia.mb.view.main.personcenter.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlenia.mb.R;
import com.lorlenia.mb.imagetools.ImageLoaderUtils;
import com.lorlenia.mb.widget.CircleImageView;

import java.util.List;

/**
 * 消息列表的adapter
 */
public class MessageAdapter extends BaseAdapter {
    private Activity context;
    private List<MessageModel.Message> list;

    public MessageAdapter(Activity context, List<MessageModel.Message> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder.message_head = (CircleImageView) convertView.findViewById(R.id.message_head);
            holder.message_name = (TextView) convertView.findViewById(R.id.message_name);
            holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            // The holder rides on the row's tag so later calls skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageModel.Message message = list.get(position);
        // The stored head portrait value is appended to a fixed image host prefix to form the
        // address that is loaded.
        ImageLoaderUtils.getInstance(context).displayImage(
                "http://img.newsapp.example/files/" + message.getUser_headPortrait(), holder.message_head);
        holder.message_name.setText(message.getUser_name());
        holder.message_time.setText(message.getNewtime());
        holder.message_content.setText(message.getMessage());
        return convertView;
    }

    class ViewHolder {
        CircleImageView message_head;
        TextView message_name, message_time, message_content;
    }
}
