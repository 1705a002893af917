/*
 * Builds and rebinds the rows of a list of posts: getRowView inflates the row layout once, keeps
 * its child views in a ViewHolder stored as the row's tag, and on every call fills the author
 * thumbnail, name, date, counts, optional day header and the two click targets from the given
 * Post. The post body is made by the getContentInflator overloads, chosen by post type, and cached
 * in a map keyed by list position, so each position inflates its body only on first display until
 * clear() empties the map. Images come from the shared ChallengeApp.imageLoader, and the
 * completion listener given to the constructor is passed with each request; when no bitmap is
 * returned, a progress bar is shown in place of the image. The context must be a
 * SherlockFragmentActivity for the comment click to work.
 */
package com.obnonia.challenge.ui.adapters.builders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Description;
import com.obnonia.challenge.app.model.post.FitBitActivity;
import com.obnonia.challenge.app.model.post.Photo;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.app.model.post.VideoContentKaltura;
import com.obnonia.challenge.app.model.post.VideoContentProjectTen;
import com.obnonia.challenge.app.model.post.video.Video;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.app.utils.HTMLTagValidator;
import com.obnonia.challenge.app.utils.image.ImageEffect;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.app.utils.image.RoundedEffect;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.ui.views.AutoResizeTextView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PostUIBuilder {

	/**
	 * Used for inflation, for resources and as the activity for screen navigation; it changes only
	 * through setContext.
	 */
	private Context context;
	/**
	 * Layout resource inflated for each new row; it must contain every tml_ id looked up in
	 * getRowView.
	 */
	private int layoutid;
	/**
	 * Passed to every imageLoader.getImage call made here, for author thumbnails and for photo and
	 * video previews.
	 */
	private ImageLoader.IImageCompletionListener imageCompletionListener;
	/**
	 * Rounded effect applied to author thumbnails, built once with the radius read from the
	 * userthumbroundedborder dimension.
	 */
	private ImageEffect effectToPeopleThumbnail;
	/**
	 * Cache of post body views keyed by list position; an entry is reused for that position
	 * whatever post is later shown there, until clear() is called.
	 */
	private Map<Integer,View> map;
	/**
	 * Static, so the three-line limit for captions, descriptions and video comments is shared by
	 * all instances.
	 */
	private static int maxLines = 3;
	/**
	 * Integer keys in a HashMap trigger the lint suggestion to use a SparseArray, which this
	 * annotation silences.
	 */
	@SuppressLint("UseSparseArrays")
	public PostUIBuilder(Context context, int layoutid, ImageLoader.IImageCompletionListener imageCompletionListener) {
		super();
		setContext(context);
		this.map = new HashMap<Integer, View>();
		this.layoutid = layoutid;
		this.imageCompletionListener = imageCompletionListener;
		this.effectToPeopleThumbnail = RoundedEffect.get(context.getResources().getDimensionPixelSize(R.dimen.userthumbroundedborder));
	}
	
	/**
	 * Drops all cached body views, so the next getRowView for each position inflates a new body
	 * from its current post; it must be called whenever the posts behind the positions change.
	 */
	public void clear(){
		if (this.map !=null){
			this.map.clear();
		}
	}
	
	/**
	 * Same as the full overload with no day header.
	 */
	public View getRowView(Post post, final int position, View convertView, ViewGroup parent){
		return getRowView(post, position, convertView, parent, false, 0);
	}
	
	public View getRowView(Post post, final int position, View convertView, ViewGroup parent, boolean showDayHeader, int day){
		View rowView = convertView;
		final ViewHolder holder;
		// convertView is null only when the list has no row to recycle; then the layout is
		// inflated and its child views are looked up once and kept in the tag, so later binds skip
		// findViewById.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so the XML layout parameters of the row's root are not
			// applied here.
			rowView = inflater.inflate(this.layoutid, null, false);
			holder = new ViewHolder();
			holder.tmlUserThumbnail = (ImageView) rowView.findViewById(R.id.tml_user_thumbnail);
			holder.tmlUserThumbnailProgress = (ProgressBar) rowView.findViewById(R.id.tml_user_thumbnail_progress);
			holder.tmlPostedby = (TextView) rowView.findViewById(R.id.tml_postedby);
			holder.tmlPostDate = (TextView) rowView.findViewById(R.id.tml_post_date);
			holder.tmlPostContentContainer = (FrameLayout) rowView.findViewById(R.id.tml_post_content_container);
			holder.tmlSectionName = (TextView) rowView.findViewById(R.id.tml_post_section);
			
			holder.tmlComments = (TextView) rowView.findViewById(R.id.tml_comments);
			holder.tmlInsipired = (TextView) rowView.findViewById(R.id.tml_inspired);
			holder.tmlInspiredImage = (ImageView) rowView.findViewById(R.id.tml_inspired_image);
			holder.tmlCommentsTotal = (TextView) rowView.findViewById(R.id.tml_comments_total);
			holder.tmlCommentsInspiredBullet = (TextView) rowView.findViewById(R.id.tml_comments_inspired_dot);
			holder.tmlInspiredTotal = (AutoResizeTextView) rowView.findViewById(R.id.tml_inspired_total);
			
			holder.tmlCommentsLayout = (LinearLayout) rowView.findViewById(R.id.tml_post_comment_layout);
			holder.tmlInspiredLayout = (LinearLayout) rowView.findViewById(R.id.tml_post_inspired_layout);
			holder.tmlHeader = (LinearLayout) rowView.findViewById(R.id.tml_item_header);
			rowView.setTag(holder);
		} else {
			holder =(ViewHolder) rowView.getTag();
		}
		final Post p = post;
		Bitmap image = null;
		if (p.getCustomer() != null){
			image = ChallengeApp.imageLoader.getImage(p.getCustomer().getThumbnail(), this.imageCompletionListener, R.drawable.nopic_user, effectToPeopleThumbnail);
		}
		
		// A null or recycled bitmap leaves the progress bar showing in place of the thumbnail.
		if (image !=null && !image.isRecycled()){
			holder.tmlUserThumbnail.setImageBitmap(image);
			holder.tmlUserThumbnail.setVisibility(View.VISIBLE);
			holder.tmlUserThumbnailProgress.setVisibility(View.INVISIBLE);
		}  else {
			// The bitmap is cleared so a recycled row does not keep the previous author's picture.
			holder.tmlUserThumbnail.setImageBitmap(null);
			holder.tmlUserThumbnail.setVisibility(View.INVISIBLE);
			holder.tmlUserThumbnailProgress.setVisibility(View.VISIBLE);
		}
		
		// Without a customer the name shows the literal N/A, and no thumbnail was requested above.
		if (p.getCustomer() != null){
			holder.tmlPostedby.setText(p.getCustomer().getCustomerFullName());
		}
		else{
			holder.tmlPostedby.setText("N/A");
		}
		// The date text is formatted by DateUtils; a post with no creation date shows the literal
		// NULL.
		if (p.getDateCreated() != null){
			holder.tmlPostDate.setText(DateUtils.dateTimeFormatter(p.getPostDate()));
		}
		else{
			holder.tmlPostDate.setText("NULL");
		}
		// The container of a recycled row still holds the previous post's body, so it is emptied
		// first; a post with no type leaves the container empty.
		holder.tmlPostContentContainer.removeAllViews();
		if (p.getType() != null){
			// The first display of a position inflates its body and caches it; after that the
			// cached view is reused, even if a different post now sits at this position.
			View content = map.get(position);
			if (content == null){
				content = getContentInflator(p, holder.tmlPostContentContainer);	
				map.put(position, content);
			}
			// A cached body can still be attached to the container of another recycled row, and
			// adding a view that already has a parent throws IllegalStateException, so it is
			// detached first.
			if (content.getParent() != null) {
				((ViewGroup)content.getParent()).removeView(content);
			}
			holder.tmlPostContentContainer.addView(content);	
		}
		// Each count decides its own label, and the bullet shows only when both are positive; for
		// example 2 comments and 0 inspired show the comments label, hide the inspired total and
		// hide the bullet.
		if (p.getCounts() != null){
			if (p.getCounts().getComments()>0){
				// getQuantityString uses the count both to pick the plural form and as the format
				// argument, so 1 and 5 comments can read differently.
				holder.tmlCommentsTotal.setText(getContext().getResources().getQuantityString(R.plurals.tml_comments_quantity, p.getCounts().getComments(), p.getCounts().getComments()));
				holder.tmlCommentsTotal.setVisibility(View.VISIBLE);
			}
			else{
				holder.tmlCommentsTotal.setVisibility(View.GONE);
			}
			if (p.getCounts().getInspired()>0){
				holder.tmlInspiredTotal.setText(getContext().getResources().getQuantityString(R.plurals.tml_likes_quantity, p.getCounts().getInspired(), p.getCounts().getInspired()));
				holder.tmlInspiredTotal.setVisibility(View.VISIBLE);
			}
			else{
				holder.tmlInspiredTotal.setVisibility(View.GONE);
			}
			
			if (p.getCounts().getComments()>0 && p.getCounts().getInspired()>0){
				holder.tmlCommentsInspiredBullet.setVisibility(View.VISIBLE);
			}
			else{
				holder.tmlCommentsInspiredBullet.setVisibility(View.GONE);
			}
		}
		else{
			// Without a counts object all three labels are hidden.
			holder.tmlCommentsTotal.setVisibility(View.GONE);
			holder.tmlCommentsInspiredBullet.setVisibility(View.GONE);
			holder.tmlInspiredTotal.setVisibility(View.GONE);
		}
		// The header text is the tml_section format string with day as its argument, so day 3
		// fills the placeholder with 3.
		if (showDayHeader){
			holder.tmlSectionName.setVisibility(View.VISIBLE);
			holder.tmlSectionName.setText(String.format(getContext().getString(R.string.tml_section), day));
		}
		else{
			holder.tmlSectionName.setVisibility(View.GONE);
		}
		//COMMENT TOUCH LISTENER
		holder.tmlCommentsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the builder's context to be a SherlockFragmentActivity; the
				// click opens the comment screen for this post's id.
				ChallengeApp.screenManager.showContentActivityPostCommentScreen((SherlockFragmentActivity) getContext(),p.getId().getId());
			}
		});
		//LIKE TOUCH LISTENER
		if (p.isInspiredByUser()){
			holder.tmlInsipired.setTypeface(null, Typeface.BOLD);
			holder.tmlInspiredImage.setImageDrawable(context.getResources().getDrawable(R.drawable.inspired_glow));
		}else{
			holder.tmlInsipired.setTypeface(null, Typeface.NORMAL);
			holder.tmlInspiredImage.setImageDrawable(context.getResources().getDrawable(R.drawable.inspired));
		}
		
		// Listeners are set on every bind because a recycled holder would otherwise keep a
		// listener holding the previous post p.
		holder.tmlInspiredLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation is reset and the image's running animation cleared, so repeated
				// taps restart it from the beginning.
				Animation anim=AnimationUtils.loadAnimation(getContext(),R.anim.like_animation);
				anim.reset();
				holder.tmlInspiredImage.clearAnimation();
				holder.tmlInspiredImage.startAnimation(anim);
				// toggleInspired runs first and the state and counts are read from p afterwards,
				// so the label, image and total show p as the controller left it.
				ChallengeApp.timeLineController.toggleInspired(p);
				if (p.isInspiredByUser()){
					holder.tmlInsipired.setTypeface(null, Typeface.BOLD);
					holder.tmlInspiredImage.setImageDrawable(context.getResources().getDrawable(R.drawable.inspired_glow));
				}else{
					holder.tmlInsipired.setTypeface(null, Typeface.NORMAL);
					holder.tmlInspiredImage.setImageDrawable(context.getResources().getDrawable(R.drawable.inspired));
				}
				// Without counts the total and the bullet are hidden, as getRowView does.
				if (p.getCounts() != null && p.getCounts().getInspired()>0){
					holder.tmlInspiredTotal.setText(getContext().getResources().getQuantityString(R.plurals.tml_likes_quantity, p.getCounts().getInspired(), p.getCounts().getInspired()));
					holder.tmlInspiredTotal.setVisibility(View.VISIBLE);
					holder.tmlInspiredTotal.clearAnimation();
					// The same animation object runs on both the image and the total.
					holder.tmlInspiredTotal.startAnimation(anim);
				}
				else{
					holder.tmlInspiredTotal.setVisibility(View.GONE);
				}
				if (p.getCounts() != null && p.getCounts().getComments()>0 && p.getCounts().getInspired()>0){
					holder.tmlCommentsInspiredBullet.setVisibility(View.VISIBLE);
				}
				else{
					holder.tmlCommentsInspiredBullet.setVisibility(View.GONE);
				}
			}
		});

		
		
		return rowView;
	}
	
	
	
	private View getContentInflator(com.obnonia.challenge.app.model.post.Post p, ViewGroup root) {
		View contentInflator = null;
		// Dispatches on post type to the overload for the content class; a type that is not listed
		// returns null.
		switch (p.getType()) {
		case journal:
		case going_public:
			// Journal and going-public posts carry either text or a Kaltura video; the break sits
			// inside each branch so that only other content reaches the fitbit case.
			if (p.getContent() instanceof Description){
				contentInflator = getContentInflator((Description) p.getContent(), root);
				break;
			}
			else if (p.getContent() instanceof VideoContentKaltura){
				contentInflator = getContentInflator((VideoContentKaltura) p.getContent(), root);
				break;
			}
			// any other content falls through to the fitbit layout
		case fitbit_activity:
			contentInflator = getContentInflator((FitBitActivity)p.getContent(),root);
			break;
		case photo:
			contentInflator = getContentInflator((Photo) p.getContent(), root);
			break;
		case video:
			contentInflator = getContentInflator((Video) p.getContent(), root);
			break;
		case video_kaltura:
			contentInflator = getContentInflator((VideoContentKaltura) p.getContent(), root);
			break;
		case project_ten:
			contentInflator = getContentInflator((VideoContentProjectTen) p.getContent(), root);
			break;
		case measurements:
			contentInflator = getContentInflator((ProgressPoint)p.getContent(),root);
			break;
		default:
			break;
		}
		return contentInflator;
	}
	/**
	 * Inflates the photo layout against root for its layout parameters without attaching it; the
	 * caption, when present, is rendered through HTMLTagValidator.fromHtml and cut to three lines
	 * with an ellipsis.
	 */
	private View getContentInflator(Photo photoContent, ViewGroup root) {
		View imageLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_image, root, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.tml_post_image);
		ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.tml_post_image_progress);

		TextView imageComment = (TextView) imageLayout.findViewById(R.id.tml_post_image_comment);
		imageComment.setMaxLines(maxLines);
		imageComment.setEllipsize(TextUtils.TruncateAt.END);
		if (photoContent.getCaption()!= null && !photoContent.getCaption().isEmpty()){
			imageComment.setText(HTMLTagValidator.fromHtml(photoContent.getCaption()));
			imageComment.setVisibility(View.VISIBLE);
		}
		else{
			imageComment.setVisibility(View.GONE);
		}
		
		// no_image is given to the loader as its fallback resource; a null or recycled result
		// hides the image and shows the progress bar.
		Bitmap image = ChallengeApp.imageLoader.getImage(photoContent.getFullPath(), this.imageCompletionListener, R.drawable.no_image);
		if (image !=null && !image.isRecycled()){
			imageView.setImageBitmap(image);
			imageView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} else {
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
		return imageLayout;
	}

	/**
	 * The description is URL-decoded as UTF-8 before HTML rendering; for example Hello%20there+you
	 * becomes Hello there you, since URLDecoder turns plus signs into spaces.
	 */
	private View getContentInflator(Description descriptionContent, ViewGroup root) {
		View descriptionLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_description, root, false);
		TextView textView = (TextView) descriptionLayout.findViewById(R.id.tml_post_description);
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		String description = descriptionContent.getValue();
		try{
			description = URLDecoder.decode(description,"UTF-8");
		}catch(Exception ex){
			Logger.error(ex.getMessage());
		}
		textView.setText(HTMLTagValidator.fromHtml(description));
		return descriptionLayout;
	}

	/**
	 * Fills the shared video layout from a feed entry: the title text goes in the comment line and
	 * the first media thumbnail is loaded as the preview.
	 */
	private View getContentInflator(Video video, ViewGroup root) {
		View imageLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_video, root, false);
		TextView videoComment = (TextView) imageLayout.findViewById(R.id.tml_post_video_comment);
		ImageView videoView = (ImageView) imageLayout.findViewById(R.id.tml_post_video);
		ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.tml_post_video_progress);
		ImageView videoPreView = (ImageView) imageLayout.findViewById(R.id.tml_videothumb);
		videoComment.setMaxLines(maxLines);
		videoComment.setEllipsize(TextUtils.TruncateAt.END);
		if (video != null){
			// The title object is checked for null and then its text for emptiness; an empty text
			// hides the comment line.
			if (video.getEntry().getTitle() != null && !video.getEntry().getTitle().getT().isEmpty()){
				videoComment.setText(HTMLTagValidator.fromHtml(video.getEntry().getTitle().getT()));
				videoComment.setVisibility(View.VISIBLE);
			}
			else{
				videoComment.setVisibility(View.GONE);
			}
			videoView.setVisibility(View.VISIBLE);

			// Takes the thumbnail at index 0, so the entry needs at least one thumbnail.
			String thumbnail = video.getEntry().getMediaGroup().getMediaThumbnail().get(0).getUrl();
			Bitmap image = ChallengeApp.imageLoader.getImage(thumbnail, this.imageCompletionListener, R.drawable.no_image);
			if (image !=null && !image.isRecycled()){
				videoPreView.setImageBitmap(image);
				videoPreView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			} else {
				// Until the thumbnail arrives only the progress bar is visible; both the video
				// image and the preview are hidden.
				videoPreView.setImageDrawable(null);
				videoView.setVisibility(View.GONE);
				videoPreView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}	
		}
		else{
			// With no video the layout shows only the progress bar.
			videoComment.setVisibility(View.GONE);
			videoPreView.setImageDrawable(null);
			videoView.setVisibility(View.GONE);
			videoPreView.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
		
		return imageLayout;
	}
	/**
	 * Same layout and visibility rules as the feed-video overload, but the comment comes from the
	 * URL-decoded description and the preview from getThumbnailUrl.
	 */
	private View getContentInflator(VideoContentKaltura video, ViewGroup root) {
		View imageLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_video, root, false);
		TextView videoComment = (TextView) imageLayout.findViewById(R.id.tml_post_video_comment);
		ImageView videoView = (ImageView) imageLayout.findViewById(R.id.tml_post_video);
		ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.tml_post_video_progress);
		ImageView videoPreView = (ImageView) imageLayout.findViewById(R.id.tml_videothumb);
		videoComment.setMaxLines(maxLines);
		videoComment.setEllipsize(TextUtils.TruncateAt.END);
		String comment = video.getDescription();
		// Decoding is skipped for null or empty text, and the same test then decides whether the
		// comment line is shown.
		if (comment != null && !comment.isEmpty()){
			try{
				comment = URLDecoder.decode(comment, "UTF-8");
			}
			catch(Exception ex){
				// keep the undecoded description
			}
		}
		if (comment != null && !comment.isEmpty()){
			videoComment.setText(HTMLTagValidator.fromHtml(comment));
			videoComment.setVisibility(View.VISIBLE);
		}
		else{
			videoComment.setVisibility(View.GONE);
		}
		videoView.setVisibility(View.VISIBLE);

		String thumbnail = video.getThumbnailUrl();
		Bitmap image = ChallengeApp.imageLoader.getImage(thumbnail, this.imageCompletionListener, R.drawable.no_image);
		if (image !=null && !image.isRecycled()){
			videoPreView.setImageBitmap(image);
			videoPreView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} else {
			videoPreView.setImageDrawable(null);
			videoView.setVisibility(View.GONE);
			videoPreView.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}	
		return imageLayout;
	}
	/**
	 * Identical to the Kaltura overload except that it inflates the project_ten layout.
	 */
	private View getContentInflator(VideoContentProjectTen video, ViewGroup root) {
		View imageLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_video_project_ten, root, false);
		TextView videoComment = (TextView) imageLayout.findViewById(R.id.tml_post_video_comment);
		ImageView videoView = (ImageView) imageLayout.findViewById(R.id.tml_post_video);
		ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.tml_post_video_progress);
		ImageView videoPreView = (ImageView) imageLayout.findViewById(R.id.tml_videothumb);
		videoComment.setMaxLines(maxLines);
		videoComment.setEllipsize(TextUtils.TruncateAt.END);
		String comment = video.getDescription();
		if (comment != null && !comment.isEmpty()){
			try{
				comment = URLDecoder.decode(comment, "UTF-8");
			}
			catch(Exception ex){
				// keep the undecoded description
			}
		}
		if (comment != null && !comment.isEmpty()){
			videoComment.setText(HTMLTagValidator.fromHtml(comment));
			videoComment.setVisibility(View.VISIBLE);
		}
		else{
			videoComment.setVisibility(View.GONE);
		}
		videoView.setVisibility(View.VISIBLE);

		String thumbnail = video.getThumbnailUrl();
		Bitmap image = ChallengeApp.imageLoader.getImage(thumbnail, this.imageCompletionListener, R.drawable.no_image);
		if (image !=null && !image.isRecycled()){
			videoPreView.setImageBitmap(image);
			videoPreView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} else {
			videoPreView.setImageDrawable(null);
			videoView.setVisibility(View.GONE);
			videoPreView.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}	
		return imageLayout;
	}
	
	/**
	 * Returns the fit-bit layout as inflated, with nothing bound; it is inflated without a root,
	 * so the layout parameters of its XML root are not applied.
	 */
	private View getContentInflator(FitBitActivity fitBitActivity, ViewGroup root){
		View imageLayout=((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_fit_bit_activity, null,false);
		
		return imageLayout;
	}
	
	private View getContentInflator(ProgressPoint pp, ViewGroup root){
		// Each of the five measurements is shown as its text, or as -- when it is null or empty,
		// since TextUtils.isEmpty covers both; a null progress point leaves the layout's own
		// texts.
		View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_post_list_item_content_progress_point, root, false);
		TextView ppPounds = (TextView)view.findViewById(R.id.progress_point_pounds);
		TextView ppBodyFatPercentage = (TextView)view.findViewById(R.id.progress_point_body_fat_percentage);
		TextView ppCheastMeasurement = (TextView)view.findViewById(R.id.progress_point_chest_measurment);
		TextView ppWaistMeasurement = (TextView)view.findViewById(R.id.progress_point_waist_measurment);
		TextView ppHipsMeasurement = (TextView)view.findViewById(R.id.progress_point_hips_measurement);
		if(pp!=null){
			if(!TextUtils.isEmpty(pp.getWeight()))
				ppPounds.setText(pp.getWeight());
			else
				ppPounds.setText("--");
			if(!TextUtils.isEmpty(pp.getBodyFatPercentage()))
				ppBodyFatPercentage.setText(pp.getBodyFatPercentage());
			else
				ppBodyFatPercentage.setText("--");
			if(!TextUtils.isEmpty(pp.getChest()))
				ppCheastMeasurement.setText(pp.getChest());
			else
				ppCheastMeasurement.setText("--");
			if(!TextUtils.isEmpty(pp.getWaist()))
				ppWaistMeasurement.setText(pp.getWaist());
			else
				ppWaistMeasurement.setText("--");
			if(!TextUtils.isEmpty(pp.getHips()))
				ppHipsMeasurement.setText(pp.getHips());
			else
				ppHipsMeasurement.setText("--");
		}
		return view;
	}
	
	/**
	 * Holds the row's child views found once at inflation; it is stored as the row's tag and read
	 * back for recycled rows, and as an inner class each holder keeps a reference to its builder.
	 */
	public class ViewHolder{
		public ImageView tmlUserThumbnail;
		public ProgressBar tmlUserThumbnailProgress;
		public TextView tmlPostedby;
		public TextView tmlPostDate;
		public ViewGroup tmlPostContentContainer;
		public TextView tmlSectionName;
		public LinearLayout tmlHeader;
		
		public TextView tmlComments;
		public TextView tmlInsipired;
		public ImageView tmlInspiredImage;
		public TextView tmlCommentsTotal;
		public TextView tmlCommentsInspiredBullet;
		public AutoResizeTextView tmlInspiredTotal;
		
		public LinearLayout tmlCommentsLayout;
		public LinearLayout tmlInspiredLayout;
	}



	public Context getContext() {
		return context;
	}



	/**
	 * Also called by the constructor; a new context affects later inflation, resources and
	 * navigation, but not the thumbnail effect built in the constructor.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
