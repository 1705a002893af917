/*
 * Fills a list of post comments, one row per Comment, with the author's rounded thumbnail, full
 * name, content and creation date. Rows are inflated once and reused through a ViewHolder kept in
 * the tag. Thumbnails come from the app's shared image loader. When one is not ready the row shows
 * a spinner, and the loader's imageDownloaded callback posts a list refresh that binds the row
 * again.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.app.utils.HTMLTagValidator;
import com.obnonia.challenge.app.utils.image.ImageEffect;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.app.utils.image.RoundedEffect;

public class PostCommentsAdapter extends ArrayAdapter<Comment> implements ImageLoader.IImageCompletionListener {
	
	private static int layoutid = R.layout.post_coment_list_item;
	private Handler handler = new Handler();
	private ImageEffect effectToPeopleThumbnail ;

	public PostCommentsAdapter(Context context) {
		super(context, layoutid);
		// The rounded-corner effect is built once, from the userthumbroundedborder dimension in
		// pixels, and passed with every thumbnail request.
		this.effectToPeopleThumbnail = RoundedEffect.get(context.getResources().getDimensionPixelSize(R.dimen.userthumbroundedborder));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if(rowView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutid, null, false);
			
			holder = new ViewHolder();
			holder.progress = (ProgressBar)rowView.findViewById(R.id.post_comment_thumbnail_progress);
			holder.thumbnail = (ImageView) rowView.findViewById(R.id.post_comment_thumbnail);
			holder.name = (TextView) rowView.findViewById(R.id.pc_name);
			holder.date = (TextView) rowView.findViewById(R.id.pc_date);
			holder.content = (TextView) rowView.findViewById(R.id.pc_content);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Comment c = getItem(position);
		// A comment without a customer gets the spinner in place of a picture and the
		// not_available text as its name.
		if(c.getCustomer() != null)	{
			// nopic_user is passed as the loader's fallback, together with the rounded effect. A
			// null or recycled result means the picture is not ready, so the spinner stays until
			// imageDownloaded rebinds the row.
			Bitmap image = (ChallengeApp.imageLoader.getImage(c.getCustomer().getThumbnail()
					, PostCommentsAdapter.this, R.drawable.nopic_user, effectToPeopleThumbnail));
			if(image != null && !image.isRecycled())	{
				holder.thumbnail.setImageBitmap(image);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.INVISIBLE);
			}
			else	{
				// Clearing the image keeps a recycled row from showing the previous comment's
				// thumbnail.
				holder.thumbnail.setImageDrawable(null);
				holder.thumbnail.setVisibility(View.INVISIBLE);
				holder.progress.setVisibility(View.VISIBLE);
			}
			holder.name.setText(c.getCustomer().getCustomerFullName());
		} else {
			holder.thumbnail.setImageDrawable(null);
			holder.thumbnail.setVisibility(View.INVISIBLE);
			holder.progress.setVisibility(View.VISIBLE);
			holder.name.setText(getContext().getResources().getString(R.string.not_available));
		}
		holder.content.setText(HTMLTagValidator.fromHtml(c.getContent()));
		holder.date.setText(DateUtils.dateTimeFormatter(c.getDateCreated()));
		return rowView;
	}
	public class ViewHolder	{
		ImageView thumbnail;
		ProgressBar progress;
		TextView name;
		TextView date;
		TextView content;
	}
	@Override
	public void imageDownloaded(String url) {
		// Posting to the Handler created with the adapter makes notifyDataSetChanged run on that
		// thread, so the rows rebind and can pick up the cached thumbnail.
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
