/*
 * Fills a list of recipes with each recipe's picture, its name, and the value of getFBUserID in
 * the author field. The caller supplies the layout id, and that layout must contain the recipe_*
 * views. Pictures come from the app's shared image loader. Until one is ready the row shows a
 * spinner, and imageDownloaded posts a refresh so the row is bound again and can pick it up.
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
import com.obnonia.challenge.app.model.recipes.Recipe;
import com.obnonia.challenge.app.utils.image.ImageLoader;

public class RecipesAdapter extends ArrayAdapter<Recipe> implements ImageLoader.IImageCompletionListener {
	
	protected int layoutId;
	private Handler handler = new Handler();

	public RecipesAdapter(Context context, int layoutid) {
		super(context, layoutid);
		this.layoutId = layoutid;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if(rowView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutId, null, false);
			
			holder = new ViewHolder();
			holder.image = (ImageView)rowView.findViewById(R.id.recipe_image);
			holder.progress = (ProgressBar) rowView.findViewById(R.id.recipe_progress);
			holder.title = (TextView) rowView.findViewById(R.id.recipe_title);
			holder.author = (TextView) rowView.findViewById(R.id.recipe_author);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Recipe r = getItem(position);
		
		// nopic_generic is the loader's fallback. A null or recycled bitmap counts as not ready,
		// so the image is cleared to keep a recycled row from showing another recipe's picture.
		Bitmap image = (ChallengeApp.imageLoader.getImage(r.getImage(), RecipesAdapter.this, R.drawable.nopic_generic));
		if(image != null && !image.isRecycled())	{
			holder.image.setImageBitmap(image);
			holder.progress.setVisibility(View.GONE);
		}
		else	{
			holder.image.setImageDrawable(null);
			holder.progress.setVisibility(View.VISIBLE);
		}
		holder.title.setText(r.getRecipeName());
		holder.author.setText(r.getFBUserID());
		return rowView;
	}
	public class ViewHolder	{
		public ImageView image;
		public TextView title;
		public TextView author;
		public ProgressBar progress;
	}
	@Override
	public void imageDownloaded(String url) {
		// Runs notifyDataSetChanged on the Handler's thread, the one that created the adapter.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
	@Override
	public void imageNotDownloaded(String url) {}

	@Override
	public void imageDownloaderIsIdle() {}
}
