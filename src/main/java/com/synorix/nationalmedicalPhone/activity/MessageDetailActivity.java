/*
 * Looks up a saved MessageBean by the MESSAGEID extra and shows its title, release time and HTML
 * content; with no match the screen keeps its layout defaults.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.MessageBean;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息详情：按 MESSAGEID 显示本地保存的一条消息
 */
public class MessageDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		findViewById(R.id.btnBack).setOnClickListener(this);
		String messageId = getIntent().getStringExtra("MESSAGEID");
		List<MessageBean> messages = FinalUtil.getFinalDb(this).findAllByWhere(MessageBean.class,
				"messageid='" + String.valueOf(messageId).replace("'", "''") + "'");
		if (messages == null || messages.isEmpty()) {
			return;
		}
		MessageBean message = messages.get(0);
		((TextView) findViewById(R.id.tvMessageTitle)).setText(message.getTitle());
		// The release date is read as epoch milliseconds. Text that is not a number, or a null
		// date, throws NumberFormatException and is shown as it is.
		try {
			((TextView) findViewById(R.id.tvMessageDate)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(Long.parseLong(message.getReleaseDate()))));
		} catch (NumberFormatException e) {
			((TextView) findViewById(R.id.tvMessageDate)).setText(message.getReleaseDate());
		}
		((TextView) findViewById(R.id.tvMessageContent)).setText(Html.fromHtml(String.valueOf(message.getContent())));
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
