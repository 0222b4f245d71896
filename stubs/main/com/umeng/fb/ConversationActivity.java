// Stand-in for the Umeng SDK, feedback part: the screen where a text sent becomes a reply of the default conversation.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity implements View.OnClickListener {
	private Conversation conversation;
	private ListView replyList;
	private EditText replyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resource("umeng_fb_activity_conversation", "layout"));
		conversation = new FeedbackAgent(this).getDefaultConversation();
		replyList = (ListView) findViewById(resource("umeng_fb_reply_list", "id"));
		replyContent = (EditText) findViewById(resource("umeng_fb_reply_content", "id"));
		findViewById(resource("umeng_fb_send", "id")).setOnClickListener(this);
		showReplies();
	}

	@Override
	public void onClick(View v) {
		String content = replyContent.getText().toString().trim();
		if (content.length() > 0) {
			// Kept only on the phone: unlike the Umeng SDK, nothing is sent to a server and no
			// developer reply ever arrives.
			conversation.addUserReply(content);
			replyContent.setText("");
			showReplies();
		}
	}

	private void showReplies() {
		List<String> texts = new ArrayList<String>();
		for (Reply reply : conversation.getReplyList()) {
			texts.add(reply.getContent());
		}
		replyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	// the SDK does not know the app's R
	private int resource(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
