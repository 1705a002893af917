/*
 * Shows a challenge's posts in adapter order and hands each row to PostUIBuilder. It also passes
 * whether the post starts a new challenge day and the post's day number, both counted from the
 * challenge start date. A completed image download posts a refresh to the handler, and every
 * refresh clears the builder first.
 */
package com.obnonia.challenge.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.ui.adapters.builders.PostUIBuilder;

@SuppressLint({"UseSparseArrays", "ViewConstructor"})
public class TimeLineAdapter extends AnimatedAdapter<Post> implements ImageLoader.IImageCompletionListener{	
	
	private static int layoutid=R.layout.timeline_post_list_item;
   
	private PostUIBuilder uiBuilder;
	
    private Handler handler=new Handler();
    // Reference date for every daysFrom call in getRowView.
    private Date  challengeStartDate=null;   
    
    /**
     * Ctor
     * @param context area context
     * @param challengeStartDate challenge start Date
     */
	public TimeLineAdapter(Context context,Date challengeStartDate) {
		super(context,layoutid);
		this.challengeStartDate=challengeStartDate;
		uiBuilder=new PostUIBuilder(context, layoutid, this);
	}	
	
	
	@Override
	public void notifyDataSetChanged() {
		uiBuilder.clear();
		super.notifyDataSetChanged();
	}


	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		Post p=getItem(position);
		Date prevDate=null;
		// The first row has no previous post, so it always starts a new day.
		if(position>0){
			prevDate=getItem(position-1).getPostDate();
		}		
		// A post starts a new day when its day offset differs from the previous post's; offsets 2
		// then 3 mark a new day, while 3 then 3 do not.
		boolean isNewDay=prevDate==null || prevDate.daysFrom(challengeStartDate)!=p.getPostDate().daysFrom(challengeStartDate);
		// Offsets count from zero, so the day shown is the offset plus one, and offset 0 becomes
		// day 1.
		int day=p.getPostDate().daysFrom(challengeStartDate)+1;
		return uiBuilder.getRowView(p, position, convertView, parent,isNewDay,day);
	}

	@Override
	public void imageDownloaded(String url) {
		// The refresh runs through the handler rather than inside the loader callback.
		handler.post(new Runnable() {				
			@Override
			public void run() {		
				notifyDataSetChanged();					
			}
		});	
		
	}
	
	
	@Override
	public void imageNotDownloaded(String url) {
		
	}
	
	@Override
	public void imageDownloaderIsIdle() {
		
	}
	

	
	
	
}
