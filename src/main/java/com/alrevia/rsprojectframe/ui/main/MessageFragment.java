/*
 * Lists stored messages. On every resume the fragment reloads each MessageBean from App.dbManager
 * and hands the list to a ListView through an inner adapter that shows each message's title and
 * content. The adapter is created once in onCreate and reads the fragment's messageBeans field on
 * each call, so a refresh means replacing that field and setting the adapter again.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseFragment;
import com.alrevia.rsprojectframe.beans.MessageBean;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment{

    private ListView notification_listView;
    private MessageListAdapter messageListAdapter;

    /**
     * Starts empty so the adapter can report a count of zero before the first database load.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initView(inflater.inflate(R.layout.fragment_message, container, false));
    }

    @Override
    public View initView(View view) {
        notification_listView = getView(view, R.id.notification_listView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If findAll throws, the list from the previous load stays in place and is shown
            // again.
            messageBeans = App.dbManager.findAll(MessageBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (messageBeans != null) {
            // Setting the adapter again makes the ListView query getCount and getView against the
            // newly assigned list. A null result skips this and leaves the old display.
            notification_listView.setAdapter(messageListAdapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onResume, so the adapter already exists when
        // onResume attaches it.
        messageListAdapter = new MessageListAdapter();
    }

    class MessageListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return messageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return messageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // ViewHolder stored in their tag to skip the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_item_layout, null);
                holder.title_text = convertView.findViewById(R.id.title_text);
                holder.content_text = convertView.findViewById(R.id.content_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title_text.setText(messageBeans.get(position).getTitle());
            holder.content_text.setText(messageBeans.get(position).getContent());
            return convertView;
        }

        class ViewHolder {
            TextView title_text;
            TextView content_text;
        }
    }
}
