/*
 * Shows the activity's feedback replies as rows, each with the message text and a formatted time.
 * It reads replyList from the Feedback_list activity on every call and keeps no copy, so the rows
 * follow whatever list the activity holds at that moment. Rows are recycled through a
 * FeedbackViewHolder stored as the view tag.
 */
package cc.obrevo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;

import cc.welinkbn.R;

final class FeedbackListAdapter extends BaseAdapter {
	final Feedback_list activity;

	private LayoutInflater inflater;

	FeedbackListAdapter(Feedback_list feedback_list) {
                this.activity = feedback_list;
                inflater = LayoutInflater.from(feedback_list);
        }

	@Override
	public final int getCount() {
                // replyList must be non-null before the list view asks for the count.
                return activity.replyList.size();
        }

	@Override
	public final Object getItem(int i) {
                return activity.replyList.get(i);
        }

	@Override
	public final long getItemId(int i) {
                // The position serves as the id.
                return i;
        }

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
                FeedbackViewHolder feedbackviewholder;
                if (view == null) {
                        feedbackviewholder = new FeedbackViewHolder(activity);
                        view = inflater.inflate(R.layout.feedback_item, null);
                        feedbackviewholder.messageText = (TextView) view.findViewById(R.id.feedback_tv_message);
                        feedbackviewholder.timeText = (TextView) view.findViewById(R.id.feedback_tv_time);
                        view.setTag(feedbackviewholder);
                } else {
                        feedbackviewholder = (FeedbackViewHolder) view.getTag();
                }
                // Each element is cast to Reply, so any other type in replyList throws
                // ClassCastException here.
                feedbackviewholder.messageText.setText(((Reply) activity.replyList.get(i)).getContent());
                // getDateTimeInstance uses the default locale's default date and time style, so
                // the format follows the device language.
                feedbackviewholder.timeText.setText(SimpleDateFormat.getDateTimeInstance().format(
                                ((Reply) activity.replyList.get(i)).getDatetime()));
                return view;
        }
}
