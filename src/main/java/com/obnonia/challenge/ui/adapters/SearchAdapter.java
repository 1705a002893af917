/*
 * Feeds an expandable list with up to two sections, people and posts, built from copies of the
 * lists given to addPeople and addPosts. A section exists only while its list is non-empty, so
 * positions shift: with both lists group 0 is people and group 1 is posts, and with one list the
 * single group 0 maps to whichever list has items. Every group and child method repeats this
 * three-way check through getGroupCount. People rows are built here with a view holder and a
 * rounded thumbnail from the shared image loader, while post rows go to PostUIBuilder. A finished
 * download posts a refresh through the handler, and each refresh clears the builder before
 * redrawing.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.post.PeopleSearchResult;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.utils.image.ImageEffect;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.app.utils.image.RoundedEffect;
import com.obnonia.challenge.ui.adapters.builders.PostUIBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchAdapter extends AnimatedExpandableAdapter implements ImageLoader.IImageCompletionListener{

	/**
	 * Ids returned by getGroupId when only one section shows; they equal the positions people and
	 * posts have when both show.
	 */
	public static long PEOPLE = 0;
	public static long POST = 1;
	
	private static int postlayoutid=R.layout.timeline_post_list_item;
	private static int peoplelayoutid=R.layout.community_people_list_item;	
	
	
	/**
	 * Both lists stay null until the first addPosts or addPeople call, so every reader checks for
	 * null before size.
	 */
	private List<Post> posts;	
	private List<PeopleSearchResult> people;	
	
	private PostUIBuilder uiBuilder;	
	
	
	private Context context;
	private Handler handler=new Handler();
	/**
	 * Selects the recent or searched title array in getGroup.
	 */
	private boolean areRecents=false;
	
	/**
	 * Rounded effect for people thumbnails, with its size taken from the userthumbroundedborder
	 * dimension.
	 */
	private ImageEffect effectToPeopleThumbnail;
	
	
	public SearchAdapter(Context context) {
		super(context);
		this.context=context;
		Resources resources=context.getResources();
		effectToPeopleThumbnail=RoundedEffect.get(resources.getDimensionPixelSize(R.dimen.userthumbroundedborder));
		uiBuilder=new PostUIBuilder(context, postlayoutid, this);
	}
	
	public void setRecents(boolean val){
		this.areRecents=val;
	}
	
	/**
	 * Replaces the current list with a copy rather than appending, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	public void addPosts(List<Post> posts) {
		this.posts=new ArrayList<Post>(posts);
		
	}	
	
	
	public void addPeople(List<PeopleSearchResult> people) {
		this.people = new ArrayList<PeopleSearchResult>(people);
		
	}

	/**
	 * Empties the lists in place and keeps them non-null, so getGroupCount then returns 0; no
	 * refresh is triggered here.
	 */
	public void clear() {
		if(posts!=null)
			posts.clear();		
		if(people!=null)
			people.clear();
		
	}
	  
	
	
	
	
	//children Stuff
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Stays null when there are no groups or the position matches no section.
		Object o=null;
		if(getGroupCount()==2){
			switch (groupPosition) {
			case 0:
				o=people.get(childPosition);			
				break;
			case 1:
				o=posts.get(childPosition);
				break;
			default:
				break;
			}			
		}else if(getGroupCount()==1 && people != null && people.size()>0){
			o=people.get(childPosition);
		}else if(getGroupCount()==1 && posts != null && posts.size()>0){
			o=posts.get(childPosition);
		}
		return o;
	}


    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Sets the top marker bits, puts the group id masked to 31 bits into bits 32 to 62, and
        // ORs the child id into the low bits; groupId 1 and childId 5 give 0x7000000100000005.
        long MAX_INT_VALUE     = 0x7FFFFFFFL;
        return 0x7000000000000000L | ((groupId & MAX_INT_VALUE) << 32) | childId; 
    }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public int getItemViewType(int position) {		
		return position;
	}
	
	@Override
	public int getChildTypeCount() {		
		// Two row types: 0 for people and 1 for posts, as returned by getChildType.
		return 2;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Falls back to type 0 when no group exists.
		int result=0;
		if(getGroupCount()==2){
			result=groupPosition;
		}else if(getGroupCount()==1 && people != null && people.size()>0){
			result=0;
		}else if(getGroupCount()==1 && posts != null && posts.size()>0){
			result=1;
		}
		return result;
	}	
	
	@Override
	public View getChildRowView(int groupPosition,int childPosition, boolean isLastChild, View convertView,	ViewGroup parent) {
		View rowView=null;
		// The type decides the cast applied to getChild, so the type and the child lookup must
		// follow the same section mapping.
		int type=getChildType(groupPosition, childPosition);
		switch (type) {
			case 0://people
				PeopleSearchResult person=(PeopleSearchResult) getChild(groupPosition, childPosition);
				rowView=getPersonRowView(person, childPosition, convertView, parent);
				break;
			case 1://post			
				Post post=(Post) getChild(groupPosition, childPosition);
				// Post rows are built entirely by the shared builder, which inflates the timeline
				// post layout.
				rowView=uiBuilder.getRowView(post, childPosition, convertView, parent);
				break;
		
		}		
		return rowView;
	}
	
	private View getPersonRowView(PeopleSearchResult person, int childPosition,	View convertView, ViewGroup parent) {
		
		// Reuses convertView when possible; the holder lives in the view's tag, so a recycled view
		// always carries a ViewHolderPeople.
		View rowView=convertView;		
		ViewHolderPeople holder=null;	
		if(rowView==null){			
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView=inflater.inflate(peoplelayoutid, null, false);
			holder=new ViewHolderPeople();
			holder.community_user_thumbnail=(ImageView) rowView.findViewById(R.id.community_user_thumbnail);
			holder.community_user_thumbnail_progress=(ProgressBar) rowView.findViewById(R.id.community_user_thumbnail_progress);
			holder.community_userfullname=(TextView) rowView.findViewById(R.id.community_userfullname);
			holder.community_challenge_type=(TextView) rowView.findViewById(R.id.community_challenge_type);
			holder.community_post_day=(TextView) rowView.findViewById(R.id.community_post_day);
			rowView.setTag(holder);
		}else{
			holder=(ViewHolderPeople)rowView.getTag();
		}		
		
		// Asks the loader for the thumbnail with the placeholder drawable and rounded effect,
		// passing this adapter as the completion listener so imageDownloaded fires later.
		Bitmap image=ChallengeApp.imageLoader.getImage(person.getThumbnail(), this, R.drawable.nopic_user,effectToPeopleThumbnail);		
		// A null or recycled bitmap counts as not loaded, so the thumbnail is hidden and the
		// progress bar is shown.
		if(image!=null && !image.isRecycled()){			
			holder.community_user_thumbnail.setImageBitmap(image);
			holder.community_user_thumbnail.setVisibility(View.VISIBLE);
			holder.community_user_thumbnail_progress.setVisibility(View.INVISIBLE);
		}else{
			holder.community_user_thumbnail.setImageBitmap(null);
			holder.community_user_thumbnail.setVisibility(View.INVISIBLE);
			holder.community_user_thumbnail_progress.setVisibility(View.VISIBLE);
		}		
		// An absent or empty name shows "N/A".
		if(person.getPersonal()!=null && person.getPersonal().getName()!=null && person.getPersonal().getName().length()>0){
			holder.community_userfullname.setText(person.getPersonal().getName());
		}else{
			holder.community_userfullname.setText("N/A");
		}
		
		if(person.getCurrentChallenge()!=null){
			holder.community_challenge_type.setText(person.getCurrentChallenge().getCategory());							
			Date firstPostDate=person.getCurrentChallenge().getStartDate();
			Date now=new Date(Calendar.getInstance().getTime());
			// The day shown is the daysFrom result plus one, so a result of 0 shows day 1 and a
			// result of 6 shows day 7.
			int day=now.daysFrom(firstPostDate)+1;
			holder.community_post_day.setText(String.format(context.getResources().getString(R.string.person_day), day));	
		}else{
			// A person without a current challenge shows the literal "NULL" in both fields.
			holder.community_challenge_type.setText("NULL");
			holder.community_post_day.setText("NULL");
		}
		return rowView;
	}	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Unknown group positions report zero children.
		int result=0;
		if(getGroupCount()==2){
			switch (groupPosition) {
			case 0:
				if(people!=null){
					result=people.size();
				}			
				break;
			case 1:
				if(posts!=null){
					result=posts.size();	
				}				
				break;
				
			default:
				break;
			}			
		}else if(getGroupCount()==1 && people != null && people.size()>0){
			result=people.size();
		}else if(getGroupCount()==1 && posts != null && posts.size()>0){
			result=posts.size();
		}
		return result;
	}
	
	
	/**
	 * A person row view
	 *
	 */
	public class ViewHolderPeople{		
		public ImageView community_user_thumbnail;
		public ProgressBar community_user_thumbnail_progress;
		public TextView community_userfullname;
		public TextView community_challenge_type;
		public TextView community_post_day;		
	}

	
	//group Stuff
	@Override
	public String getGroup(int groupPosition) {		
		String groupName=null;
		if(getGroupCount()==2){			
			// Titles are indexed by section: index 0 is the people title and index 1 is the posts
			// title, so the single-group branches pick the matching index directly.
			groupName=context.getResources().getStringArray(areRecents?R.array.search_sections_recent:R.array.search_sections_searched)[groupPosition];
		}else if(getGroupCount()==1 && people != null && people.size()>0){
			groupName=context.getResources().getStringArray(areRecents?R.array.search_sections_recent:R.array.search_sections_searched)[0];
		}else if(getGroupCount()==1 && posts != null && posts.size()>0){
			groupName=context.getResources().getStringArray(areRecents?R.array.search_sections_recent:R.array.search_sections_searched)[1];
		}
		return groupName;
	}

	@Override
	public int getGroupCount() {
		// Counts the non-empty lists, giving 0, 1 or 2 groups.
		int count=0;
		if(people != null && people.size()>0){
			count++;
		}
		if(posts != null && posts.size()>0){
			count++;
		}		
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		long result=0;
		if(getGroupCount()==2){
			result=groupPosition;
		}else if(getGroupCount()==1 && people != null && people.size()>0){
			result=PEOPLE;
		}else if(getGroupCount()==1 && posts != null && posts.size()>0){
			result=POST;
		}
		return result;
	}
	
	
	/**
	 * A section view
	 *
	 */
	public class TitleViewHoler{
		public TextView title;
	}
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		View rowView=convertView;
		TitleViewHoler holder=null;	
		if(rowView==null){			
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Section headers reuse rows the same way as people rows, with a TitleViewHoler in the
			// tag.
			rowView=inflater.inflate(R.layout.community_list_seccion_header, null);
			holder=new TitleViewHoler();
			holder.title=(TextView) rowView.findViewById(R.id.section_title);
			rowView.setTag(holder);
		}else{
			holder=(TitleViewHoler)rowView.getTag();
		}
		String groupTitle=getGroup(groupPosition);			
		holder.title.setText(groupTitle);
		return rowView;
	}	
	
	
	
	
	
	
	
	
	
	
	
	@Override
	public boolean hasStableIds() {
		// Ids are not stable because positions shift when a section appears or empties.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	//implement ImageCompletionListener
	//when a image of a user is download refresh  list
		@Override
		public void imageDownloaded(String url) {
			// The refresh is posted to the handler rather than run inside the loader callback.
			handler.post(new Runnable() {				
				@Override
				public void run() {
					notifyDataSetChanged();					
				}
			});			
		}
		
		/**
		 * A failed download is ignored, so the row keeps showing its progress bar.
		 */
		@Override
		public void imageNotDownloaded(String url) {
			
		}

		@Override
		public void imageDownloaderIsIdle() {
			
		}
		
	
		@Override
		public void notifyDataSetChanged() {
			// Clears the builder's state before the base adapter redraws, so rebuilt post rows
			// start fresh.
			uiBuilder.clear();
			super.notifyDataSetChanged();
		}

	

}
