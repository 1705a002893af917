/*
 * Fills a product list in which each row shows a product's name, mobile description, the price of
 * its first detail and a small picture. The caller supplies the layout id, and that layout must
 * contain the product_* views looked up here. setFromCart chooses the basis for the price: with it
 * set, the price is computed for the logged-in user, otherwise for the current enrollment.
 * Pictures go through the Universal Image Loader, whose listener hides the row's spinner when
 * loading completes, fails or is cancelled.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.User;
import com.obnonia.challenge.app.model.cart.Product;
import com.obnonia.challenge.app.model.enrollment.Enrollment;
import com.obnonia.challenge.app.utils.PriceUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.app.utils.image.ImageLoader;

public class ProductsAdapter extends ArrayAdapter<Product> implements ImageLoader.IImageCompletionListener {
	
	protected int layoutId;
	private Handler handler = new Handler();
	/**
	 * false unless setFromCart(true) has been called. It is read on every bind, so a change
	 * applies from the next refresh.
	 */
	private boolean fromCart;

	public ProductsAdapter(Context context, int layoutid) {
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
			holder.image = (ImageView)rowView.findViewById(R.id.product_image);
			holder.description = (TextView) rowView.findViewById(R.id.product_description);
			holder.title = (TextView) rowView.findViewById(R.id.product_title);
			holder.price = (TextView) rowView.findViewById(R.id.product_price);
			holder.progress = (ProgressBar) rowView.findViewById(R.id.product_progress);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Product p = getItem(position);
		ChallengeApp.userController.getUser();
		
		holder.description.setText(p.getDescMobile());
		holder.title.setText(p.getName());
		
		// Only the first entry of getDetails is priced. A product with null or empty details gets
		// an empty price, which also clears text left by a recycled row.
		if(p.getDetails()!=null && !p.getDetails().isEmpty())	{
			float price = 0f;
			// getPriceForUser is called with a User when fromCart is set and with an Enrollment
			// otherwise. In both cases the currency code comes from the first detail.
			if(fromCart)
			{
				User user = ChallengeApp.userController.getUser();
				price = PriceUtils.getPriceForUser(user, p.getDetails().get(0));
			}else
			{
				Enrollment enrollment = ChallengeApp.enrollmentController.getCurrentEnrollment();
				price = PriceUtils.getPriceForUser(enrollment, p.getDetails().get(0));
			}
			holder.price.setText(StringUtils.formatPrice(p.getDetails().get(0).getCurrencyCode(), price));
		}
		else
			holder.price.setText("");
		
		// The spinner is shown on every bind, because a recycled row may have had it hidden; the
		// listener below hides it again.
		holder.progress.setVisibility(View.VISIBLE);
		
		// A transparent stub is shown while loading and nopic_generic for an empty URI. Results
		// are cached on disk and decoded as RGB_565 with integer downsampling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showStubImage(R.drawable.transparent)
        .showImageForEmptyUri(R.drawable.nopic_generic)
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getContext())
		.threadPoolSize(1)
		.build();
		imageLoader.init(config);
		// A final copy lets the anonymous listener capture this row's holder.
		final ViewHolder holderForListener = holder;
		imageLoader.displayImage(p.getSmallPicture(), holder.image, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holderForListener.progress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				holderForListener.progress.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				holderForListener.progress.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holderForListener.progress.setVisibility(View.GONE);
			}
		});
		
		return rowView;
	}
	public class ViewHolder	{
		public ImageView image;
		public TextView title;
		public TextView description;
		public TextView price;
		public ProgressBar progress;
	}
	@Override
	public void imageDownloaded(String url) {
		// Runs notifyDataSetChanged on the Handler's thread, which rebinds every row.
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
	
	public void setFromCart(boolean fromCart)
	{
		this.fromCart = fromCart;
	}
}
