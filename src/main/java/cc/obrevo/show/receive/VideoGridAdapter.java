package cc.obrevo.show.receive;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cc.welinkbn.R;

import java.io.File;

public final class VideoGridAdapter extends ResourceCursorAdapter implements AdapterView.OnItemClickListener {

	
	public VideoGridAdapter(RvideoActivity videoactivity, Context context, Cursor cursor)
    {
        super(context, R.layout.video_grid_item, cursor);
        itemWidth = 0;
        itemHeight = 0;
        activity = videoactivity;
        // Integer division; for example, a width of 720 and spacing of 28 give (720 - 28) / 4 =
        // 173 px for both sides.
        itemWidth = (activity.screenWidth - activity.gridSpacing) / 4;
        itemHeight = (activity.screenWidth - activity.gridSpacing) / 4;
    }
    
    final RvideoActivity activity;
	private int itemWidth;
	private int itemHeight;


   public final void bindView(View view, Context context, Cursor cursor)
    {
        VideoViewHolder videoviewholder = (VideoViewHolder)view.getTag();
        videoviewholder.path = cursor.getString(1);
        videoviewholder.title = cursor.getString(6);
        videoviewholder.id = cursor.getLong(0);
        // Milliseconds become hh:mm:ss; 95,000 ms shows as "00:01:35".
        videoviewholder.duration.setText(RvideoActivity.formatDuration(cursor.getLong(7)));
        // Thumbnails are fetched by media id, not by file path.
        activity.thumbnailLoader.loadThumbnail(videoviewholder.thumbnail, videoviewholder.id);
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        View view = super.newView(context, cursor, viewgroup);
        VideoViewHolder videoviewholder = new VideoViewHolder(activity);
        view.setMinimumWidth(itemWidth);
        view.setMinimumHeight(itemHeight);
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // Views without layout params get new ones sized to the cell; otherwise the existing
        // object is edited in place.
        if(layoutparams == null)
        {
            android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = itemWidth;
            params.height = itemHeight;
            view.setLayoutParams(params);
        } else
        {
            layoutparams.width = itemWidth;
            layoutparams.height = itemHeight;
        }
        videoviewholder.thumbnail = (ImageView)view.findViewById(R.id.video_icon_item);
        videoviewholder.thumbnail.setMinimumWidth(itemWidth);
        videoviewholder.thumbnail.setMinimumHeight(itemHeight);
        videoviewholder.click = (ImageView)view.findViewById(R.id.video_click_item);
        videoviewholder.duration = (TextView)view.findViewById(R.id.video_duration_item);
        // The click overlay is hidden on every new cell, and no code in this adapter shows it
        // again.
        videoviewholder.click.setVisibility(View.GONE);
        view.setTag(videoviewholder);
        return view;
    }

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long pos) {
		// The path comes from the holder that bindView filled for this view.
		VideoViewHolder videoviewholder = (VideoViewHolder)view.getTag();
        try {
			Intent intent = new Intent("android.intent.action.VIEW");
    		intent.setDataAndType(Uri.fromFile(new File(videoviewholder.path)),"video/*");
            activity.startActivity(intent);

        }
        catch(Exception e)
        {
            Toast.makeText(activity, R.string.no_app_execute, Toast.LENGTH_SHORT).show();
        }
		
	
	}
		
}
