package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.MessageBean;

import java.util.ArrayList;

/**
 * Message list rows: title (tagged with its MessageBean) and release date; the date of a read
 * message (readsign "0") is drawn in half black.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageBean> messages;

	public MessageAdapter(Context context, ArrayList<MessageBean> messages) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	public void setData(ArrayList<MessageBean> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_message, parent, false);
		}
		MessageBean message = messages.get(position);
		TextView title = (TextView) view.findViewById(R.id.message_title);
		TextView day = (TextView) view.findViewById(R.id.day);
		title.setText(message.getTitle());
		title.setTag(message);
		day.setText(message.getReleaseDate());
		day.setTextColor(context.getResources().getColor(
				"0".equals(message.getReadsign()) ? R.color.black_half : R.color.black));
		return view;
	}
}
