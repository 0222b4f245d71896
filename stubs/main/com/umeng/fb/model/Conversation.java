// Stand-in for the Umeng SDK, feedback part: the default conversation, kept in the phone's preferences.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {
	private final SharedPreferences store;

	public Conversation(Context context) {
		store = context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE);
	}

	public List<Reply> getReplyList() {
		List<Reply> replies = new ArrayList<Reply>();
		int count = store.getInt("count", 0);
		for (int i = 0; i < count; i++) {
			replies.add(new Reply(store.getString("content" + i, ""), new Date(store.getLong("time" + i, 0))));
		}
		return replies;
	}

	/** Adds a text the user sent, stamped now. */
	public void addUserReply(String content) {
		int count = store.getInt("count", 0);
		store.edit().putString("content" + count, content).putLong("time" + count, System.currentTimeMillis())
				.putInt("count", count + 1).commit();
	}
}
