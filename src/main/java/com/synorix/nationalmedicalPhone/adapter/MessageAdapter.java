/*
 * Adapter for a message list. Each row shows the message title, tagged with its MessageBean, and
 * its release date formatted as a day. The date colour depends on readsign: "0" gives black_half,
 * and any other value, null included, gives black. setData replaces the list and redraws, and a
 * null list shows no rows.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

	/** releaseDate is epoch milliseconds; shown as its day */
	private static String day(String releaseDate) {
		// Parses the value as epoch milliseconds and formats it in the device's default time zone,
		// so 86400000 becomes 1970-01-02 in UTC. Text that is not a whole number, null included,
		// makes parseLong throw NumberFormatException and is returned unchanged.
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(releaseDate)));
		} catch (NumberFormatException e) {
			return releaseDate;
		}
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
		day.setText(day(message.getReleaseDate()));
		// The literal "0" is the receiver of equals, so a null readsign picks black instead of
		// throwing.
		day.setTextColor(context.getResources().getColor(
				"0".equals(message.getReadsign()) ? R.color.black_half : R.color.black));
		return view;
	}
}
