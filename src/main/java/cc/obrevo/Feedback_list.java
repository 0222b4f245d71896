/*
 * Lists the replies in the default feedback conversation, or shows an empty message when there are
 * none. The conversation and its replies are read once in onCreate. The replies are kept in a
 * package-visible field, which the adapter can reach through the activity it receives. Back and
 * the left button both close the screen, each with its own transition.
 */
package cc.obrevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.obrevo.utils.ActivityTransitionUtil;
import cc.welinkbn.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.util.List;

public class Feedback_list extends Activity implements OnClickListener {
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	private TextView emptyView;
	private ListView feedbackList;
	private FeedbackAgent feedbackAgent;
	private Conversation conversation;
	List replyList;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitionUtil.finishTransition(Feedback_list.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfeedback);
		feedbackAgent = new FeedbackAgent(this);
		// Read only at creation, so replies that arrive while the screen is open are not shown
		// until it is created again.
		conversation = feedbackAgent.getDefaultConversation();
		replyList = conversation.getReplyList();
		leftButton = (ImageView) findViewById(R.id.left_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		feedbackList = (ListView) findViewById(R.id.myfeedback_list);
		emptyView = (TextView) findViewById(R.id.no_feeedback);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.feedback_list);
		leftButton.setOnClickListener(this);
		// A null list and an empty list both lead to the empty view. The adapter is attached only
		// when at least one reply exists.
		if (null != replyList && 0 < replyList.size()) {
			feedbackList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			feedbackList.setAdapter(new FeedbackListAdapter(this));
		} else {
			feedbackList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
