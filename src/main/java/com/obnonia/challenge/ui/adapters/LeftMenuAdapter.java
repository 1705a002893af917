/*
 * Builds the rows of the left-hand menu list, which mixes plain String options and GroupOffer
 * entries in one ArrayAdapter. getItemViewType puts each item in one of two row types, and getView
 * hands it to getStringView or getGroupOfferView. Each of those inflates its own layout once and
 * reuses it through a view holder stored in the row's tag. Group offer rows show an image, two
 * prices and a countdown. A self-reposting timer redraws the whole list every second to keep the
 * countdown current, and image-loader callbacks trigger the same redraw. The timer keeps running
 * until stopTimeUpdater is called.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CurrencyCodes;
import com.obnonia.challenge.app.model.rgo.GroupOffer;
import com.obnonia.challenge.app.utils.DateDiff;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.app.utils.image.ImageLoader;

/**
 * Implements the image loader's completion listener so that rows whose bitmap was not ready can be
 * drawn again once it arrives.
 */
public class LeftMenuAdapter extends ArrayAdapter<Object> implements
        ImageLoader.IImageCompletionListener {
    /**
     * Row type ids returned by getItemViewType. ListView uses them as indices into its recycle
     * bins, so they must stay within 0 to getViewTypeCount() - 1, here 0 and 1.
     */
    private static final int STRING_MENU = 0;
    private static final int RGO_MENU = 1;

    /**
     * Layout for String rows, which is also the resource handed to the ArrayAdapter constructor.
     * The group offer layout is used only by getGroupOfferView.
     */
    private static int layoutid = R.layout.left_menu_item;
    private static int rgolayoutid = R.layout.left_menu_group_offer_item;

    /**
     * Both Handlers bind to the looper of the thread that constructs the adapter. handler carries
     * image callbacks back to that thread, and timeHandler drives the once-a-second redraw.
     */
    private Handler handler = new Handler();
    private Handler timeHandler = new Handler();

    public LeftMenuAdapter(Context context) {
        // The constructor starts the repeating refresh; it runs until stopTimeUpdater removes it
        // when the screen's view is destroyed.
        super(context, layoutid);
        // refresh the list every second so the time left stays current
        timeHandler.post(timeUpdater);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is classed as a group offer row, which getGroupOfferView draws as a bare
        // progress bar. String items and everything else fall to STRING_MENU.
        if (getItem(position) == null || getItem(position) instanceof GroupOffer) {
            return RGO_MENU;
        } else if (getItem(position) instanceof String) {
            return STRING_MENU;
        }
        return STRING_MENU;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        int type = getItemViewType(position);
        switch (type) {
            case STRING_MENU:
                v = getStringView(position, convertView, parent);
                break;
            case RGO_MENU:
                v = getGroupOfferView(position, convertView, parent);
                break;
        }
        return v;
    }

    private View getGroupOfferView(int position, View convertView,
                                   ViewGroup parent) {
        View rowView = convertView;
        RGOViewHolder holder;
        // Inflation and view lookups happen only when no recycled row is given, because a recycled
        // row already carries its RGOViewHolder in its tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rgolayoutid, null, false);

            holder = new RGOViewHolder();
            holder.rgoProgress = (ProgressBar) rowView
                    .findViewById(R.id.leftmenu_rgo_progress);
            holder.rgoMainRGOLayout = (LinearLayout) rowView
                    .findViewById(R.id.leftmenu_rgo_main_layout);
            holder.rgoLayoutTitle = (LinearLayout) rowView
                    .findViewById(R.id.left_menu_gro_title);

            holder.rgoProductProgress = (ProgressBar) rowView
                    .findViewById(R.id.product_detail_progress);
            holder.rgoProductImage = (ImageView) rowView
                    .findViewById(R.id.product_detail_image);
            holder.rgoName = (TextView) rowView
                    .findViewById(R.id.left_menu_gro_name);
            holder.rgoCurrentPrice = (TextView) rowView
                    .findViewById(R.id.left_menu_gro_current_price);
            holder.rgoOldPrice = (TextView) rowView
                    .findViewById(R.id.left_menu_gro_old_price);
            // The strike-through is added once, at inflation. Paint flags stay on the TextView
            // when the row is recycled, so rebinding need not repeat it.
            holder.rgoOldPrice.setPaintFlags(holder.rgoOldPrice
                    .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.rgoDaysLeft = (TextView) rowView
                    .findViewById(R.id.left_menu_gro_left_days);
            rowView.setTag(holder);
        } else {
            holder = (RGOViewHolder) rowView.getTag();
        }
        GroupOffer rgo = (GroupOffer) getItem(position);
        // A real offer hides the row-wide progress bar and shows the main layout; the else branch
        // below does the reverse for a null item.
        if (rgo != null) {
            holder.rgoProgress.setVisibility(View.INVISIBLE);
            holder.rgoMainRGOLayout.setVisibility(View.VISIBLE);

            String url = rgo.getImageUrl();
            // With a non-empty URL, the Universal Image Loader singleton fetches the image and
            // caches it in memory, decoding it as RGB_565 and downsampling it by an integer
            // factor. The product spinner is hidden at once because that library fills the
            // ImageView itself.
            if (url.length() > 0) {
                Log.d("group offer", url);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
                com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance();
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                        getContext()).threadPoolSize(1).build();
                // The singleton has to be initialised before displayImage is called; here it is
                // given a one-thread pool.
                imageLoader.init(config);
                imageLoader.displayImage(url, holder.rgoProductImage, options);

                holder.rgoProductProgress.setVisibility(View.INVISIBLE);
                holder.rgoProductImage.setVisibility(View.VISIBLE);
            } else {
                // With an empty URL, the app's own loader is asked instead, with this adapter as
                // listener and nopic_generic as fallback. If it returns no usable bitmap, the
                // spinner stays up until imageDownloaded triggers a redraw that calls getImage
                // again.
                Bitmap image = (ChallengeApp.imageLoader.getImage(url,
                        LeftMenuAdapter.this, R.drawable.nopic_generic));
                // A recycled Bitmap cannot be drawn, so it is treated like a missing one.
                if (image != null && !image.isRecycled()) {
                    holder.rgoProductImage.setImageBitmap(image);
                    holder.rgoProductImage.setVisibility(View.VISIBLE);
                    holder.rgoProductProgress.setVisibility(View.INVISIBLE);
                } else {
                    holder.rgoProductImage.setImageDrawable(null);
                    holder.rgoProductImage.setVisibility(View.INVISIBLE);
                    holder.rgoProductProgress.setVisibility(View.VISIBLE);
                }
            }
            holder.rgoName.setText(rgo.getName());
            // Both prices go through getFormatedPrice, so the currency follows the offer's
            // country.
            holder.rgoCurrentPrice.setText(getFormatedPrice(rgo,
                    rgo.getCurrentPrice()));
            holder.rgoOldPrice.setText(getFormatedPrice(rgo,
                    rgo.getRetailPrice()));

            // Only the largest nonzero unit is shown, e.g. 2 days 5 hours reads as the "days"
            // plural with 2. Once all units are zero or less the offer has expired and shows 0
            // seconds left.
            DateDiff dateDiff = DateUtils.getTimeTo(rgo.getExpires());
            if (dateDiff.getDays() > 0) {
                // getQuantityString takes the count twice: first to pick the plural form, then as
                // the value for the format placeholder. For example, 0 days, 0 hours and 45
                // minutes selects the mins plural with 45.
                holder.rgoDaysLeft.setText(getContext()
                        .getResources()
                        .getQuantityString(
                                R.plurals.rgo_leftmenu_timeleft_days,
                                dateDiff.getDays(), dateDiff.getDays()));
            } else if (dateDiff.getHours() > 0) {
                holder.rgoDaysLeft
                        .setText(getContext()
                                .getResources()
                                .getQuantityString(
                                        R.plurals.rgo_leftmenu_timeleft_hours,
                                        dateDiff.getHours(), dateDiff.getHours()));
            } else if (dateDiff.getMins() > 0) {
                holder.rgoDaysLeft.setText(getContext()
                        .getResources()
                        .getQuantityString(
                                R.plurals.rgo_leftmenu_timeleft_mins,
                                dateDiff.getMins(), dateDiff.getMins()));
            } else if (dateDiff.getSecs() > 0) {
                holder.rgoDaysLeft.setText(getContext()
                        .getResources()
                        .getQuantityString(
                                R.plurals.rgo_leftmenu_timeleft_secs,
                                dateDiff.getSecs(), dateDiff.getSecs()));
            } else {
                holder.rgoDaysLeft.setText(getContext().getResources()
                        .getQuantityString(R.plurals.rgo_leftmenu_timeleft_secs, 0, 0));
            }

            // show the title only on the first of consecutive group offers
            Object o = getItem(position - 1);
            // When the item before is a String or null, the title comes back. This matters because
            // a recycled row may have had the title hidden.
            if (o instanceof GroupOffer) {
                holder.rgoLayoutTitle.setVisibility(View.GONE);
            } else {
                holder.rgoLayoutTitle.setVisibility(View.VISIBLE);
            }
        } else {
            // A null item hides the offer content but leaves its old texts in place, behind the
            // row-wide progress bar.
            holder.rgoProgress.setVisibility(View.VISIBLE);
            holder.rgoMainRGOLayout.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    /**
     * Picks a currency from the offer's country and formats the given amount with it. US and any
     * unlisted country use USD, UK, GB and IE use GBP, and CA uses CAD. For example, an IE offer
     * priced 12.5 is formatted as a GBP amount. The amount is a separate argument, so the same
     * method serves both current and retail prices.
     */
    public static String getFormatedPrice(GroupOffer rgo, double currentPrice) {
        CurrencyCodes currencyCode = null;
        switch (rgo.getCountry()) {
            case US:
                currencyCode = CurrencyCodes.USD;
                break;
            case UK:
            case GB:
            case IE:
                currencyCode = CurrencyCodes.GBP;
                break;
            case CA:
                currencyCode = CurrencyCodes.CAD;
                break;
            default:
                currencyCode = CurrencyCodes.USD;
        }
        return StringUtils.formatPrice(currencyCode, currentPrice);
    }

    /**
     * Caches the child views of one group offer row. It is stored in the row's tag and reused
     * whenever ListView recycles that row.
     */
    public class RGOViewHolder {
        public TextView rgoName;
        public LinearLayout rgoLayoutTitle;
        public LinearLayout rgoMainRGOLayout;
        public ImageView rgoProductImage;
        public ProgressBar rgoProductProgress;
        public ProgressBar rgoProgress;
        public TextView rgoCurrentPrice;

        public TextView rgoOldPrice;
        public TextView rgoDaysLeft;
    }

    public View getStringView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The launcher icon is the default, and it stays if the label matches none of the options
        // below.
        Drawable img = getContext().getResources().getDrawable(
                R.drawable.ic_launcher);
        ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutid, null, false);

            holder = new ViewHolder();
            holder.optionTitle = (TextView) rowView
                    .findViewById(R.id.lf_option_title);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Only String items reach here, because getItemViewType sends null and GroupOffer items
        // elsewhere.
        String item = (String) getItem(position);
        holder.optionTitle.setText(item);
        // Icons are chosen by comparing the label with the left_menu_option string array, so
        // labels must equal those entries exactly. The chain reads options[0] to options[10] in
        // turn, so the array needs 11 entries unless an earlier one matches. Entries 4 and 7 share
        // the enroll icon.
        String[] options = getContext().getResources().getStringArray(
                R.array.left_menu_option);
        boolean withouticon = false;
        if (item.equals(options[0])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.home_selector);
        } else if (item.equals(options[1])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.mychallenge_timeline_selector);
        } else if (item.equals(options[2])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.project10_selector);
        } else if (item.equals(options[3])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.challenge_others_selector);
        } else if (item.equals(options[4])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.enroll_selector);
        } else if (item.equals(options[5])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.shop_selector);
        } else if (item.equals(options[6])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.recipes_selector);
        } else if (item.equals(options[7])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.enroll_selector);
        } else if (item.equals(options[8])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.tools_selector);
        } else if (item.equals(options[9])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.settings_selector);
        } else if (item.equals(options[10])) {
            img = getContext().getResources().getDrawable(
                    R.drawable.logout_selector);
        }
        if (!withouticon) {
            img.setBounds(20, 20, 20, 20);
            // The icon goes at the start (left) of the title, sized to its intrinsic dimensions.
            holder.optionTitle.setCompoundDrawablesWithIntrinsicBounds(img,
                    null, null, null);
        }
        return rowView;
    }

    /**
     * Holds the title view of a String row, stored in the row's tag.
     */
    public class ViewHolder {
        public TextView optionTitle;
    }

    @Override
    public void imageDownloaded(String url) {
        // Posting to handler runs notifyDataSetChanged on the thread that created the adapter. The
        // redraw calls getImage again, which can now return the bitmap.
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

    /**
     * Redraws all rows, then reposts itself 1000 ms later, so each run schedules the next.
     */
    private Runnable timeUpdater = new Runnable() {

        @Override
        public void run() {
            LeftMenuAdapter.this.notifyDataSetChanged();
            timeHandler.postDelayed(this, 1 * 1000);
        }
    };

    /**
     * Stops the repeating refresh, so the adapter and its Context can be released.
     */
    public void stopTimeUpdater() {
        timeHandler.removeCallbacks(timeUpdater);
    }

    @Override
    public void imageDownloaderIsIdle() {

    }
}
