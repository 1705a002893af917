/*
 * Expandable list adapter that shows each auto-order as a group headed by its order ID, with the
 * order's product details as its children. addGroups replaces the data with a copy of the given
 * list, and the group and child getters index into that copy. Each child row shows the product
 * image, title, quantity and price, together with the group's next run date and totals, and the
 * totals block is visible only on the group's last child. Product images come from the shared
 * image loader, and when one finishes downloading, imageDownloaded posts notifyDataSetChanged
 * through a Handler so the rows are rebuilt with the image.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryCodes;
import com.obnonia.challenge.app.model.autoorder.AutoOrdersField;
import com.obnonia.challenge.app.model.autoorder.DetailsField;
import com.obnonia.challenge.app.utils.DateUtils;
import com.obnonia.challenge.app.utils.StringUtils;
import com.obnonia.challenge.app.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AutoOrdersAdapter extends BaseExpandableListAdapter implements ImageLoader.IImageCompletionListener {

    private static int parentLayoutId = R.layout.autoorder_list_group;
    private static int childLayoutId = R.layout.autoorder_list_item;
    private Context context;
    private List<AutoOrdersField> groups;
    /**
     * Created along with the adapter, so it posts to the looper of the constructing thread;
     * imageDownloaded uses it to refresh from whichever thread the loader calls back on.
     */
    private Handler handler = new Handler();
    

    public AutoOrdersAdapter(Context context) {
        super();
        this.context = context;
    }

    public void addGroups(List<AutoOrdersField> groups) {
        // The list is copied, so clear empties only the adapter's list and not the caller's.
        this.groups = new ArrayList<>(groups);
    }

    /**
     * Does not notify the list itself, so the change shows only after notifyDataSetChanged is
     * called.
     */
    public void clear() {
        if (groups != null) {
            groups.clear();
        }
    }

    @Override
    public void imageDownloaded(String url) {
        handler.post(new Runnable(){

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

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groups must be set here; getGroupCount returns 0 while groups is null, so the list asks
        // for no children then.
        List<DetailsField> chList = groups.get(groupPosition).getDetailsField();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolderChild holderChild;

        // A recycled row already carries its ViewHolderChild as its tag, so the findViewById
        // lookups happen only once per inflated row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(childLayoutId, null, false);

            holderChild = new ViewHolderChild();
            holderChild.autoOrderProductImage = (ImageView) rowView.findViewById(R.id.autoorder_product_image);
            holderChild.autoOrderProductImageProgress = (ProgressBar) rowView.findViewById(R.id.autoorder_product_progress);
            holderChild.autoOrderProductTitle = (TextView) rowView.findViewById(R.id.autoorder_product_title);
            holderChild.autoOrderNextRun = (TextView)rowView.findViewById(R.id.autoorder_group_order_nextrun);
            holderChild.autoOrderProductQuantity = (TextView) rowView.findViewById(R.id.autoorder_product_quantity);
            holderChild.autoOrderProductPrice = (TextView) rowView.findViewById(R.id.autoorder_product_price);
            holderChild.autoOrderSubtotal = (TextView) rowView.findViewById(R.id.autoorder_subtotal_value);
            holderChild.autoOrderShipping = (TextView) rowView.findViewById(R.id.autoorder_shipping_value);
            holderChild.autoOrderTax = (TextView) rowView.findViewById(R.id.autoorder_tax_value);
            holderChild.autoOrderTotal = (TextView) rowView.findViewById(R.id.autoorder_total_value);
            holderChild.totalLayout = (LinearLayout) rowView.findViewById(R.id.autoorder_group_order_totals);            
            rowView.setTag(holderChild);

        } else {
            holderChild = (ViewHolderChild) rowView.getTag();
        }

        DetailsField detail = (DetailsField) getChild(groupPosition, childPosition);

        // The adapter is passed as the completion listener, so a later download reaches
        // imageDownloaded.
        Bitmap image = ChallengeApp.imageLoader.getImage(detail.getImageURL(),
                this, R.drawable.nopic_generic);
        
        // With no bitmap yet, or a recycled one, the spinner stays visible in place of the image
        // until a refresh after the download.
        if(!(image!=null) || image.isRecycled()){
            holderChild.autoOrderProductImage.setImageBitmap(null);
            holderChild.autoOrderProductImage.setVisibility(View.INVISIBLE);
            holderChild.autoOrderProductImageProgress.setVisibility(View.VISIBLE);
        }else{
            holderChild.autoOrderProductImage.setImageBitmap(image);
            holderChild.autoOrderProductImage.setVisibility(View.VISIBLE);
            holderChild.autoOrderProductImageProgress.setVisibility(View.INVISIBLE);
        }
        holderChild.autoOrderProductTitle.setText(detail.getProductName());
        
        // The switch needs a non-null main country from the current user. German and Austrian
        // users get the bare number, and everyone else gets it through the x_quantity_autoOrders
        // format string.
        CountryCodes mainCountry = ChallengeApp.userController.getUser().getMainCountry();
        switch (mainCountry) {
        case DE:
        case AT:
            holderChild.autoOrderProductQuantity.setText(String.valueOf(detail.getQuantityField()));     
            break;
        default:
            holderChild.autoOrderProductQuantity.setText(context.getResources().getString(R.string.x_quantity_autoOrders, detail.getQuantityField()));
            break;
        }        
        
        AutoOrdersField group = (AutoOrdersField) getGroup(groupPosition);       
        // Group-level values are written on every child, although the totals block is shown only
        // on the last one.
        holderChild.autoOrderNextRun.setText(String.format(DateUtils.dateFormatter(group.getNextRunDateField())));
        holderChild.autoOrderProductPrice.setText(StringUtils.formatPrice(group.getCurrencyCode(),detail.getPriceTotalField()));
        holderChild.autoOrderSubtotal.setText(StringUtils.formatPrice(group.getCurrencyCode(),group.getSubTotalField()));
        holderChild.autoOrderShipping.setText(StringUtils.formatPrice(group.getCurrencyCode(),group.getShippingTotalField()));
        holderChild.autoOrderTax.setText(StringUtils.formatPrice(group.getCurrencyCode(),group.getTaxTotalField()));
        holderChild.autoOrderTotal.setText(StringUtils.formatPrice(group.getCurrencyCode(),group.getTotalField()));
        
        // Visibility is set in both branches because recycled rows keep whatever visibility they
        // had before.
        if(isLastChild){
            holderChild.totalLayout.setVisibility(View.VISIBLE);
        }else{
            holderChild.totalLayout.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's details list must be non-null, since its size is read directly.
        return groups.get(groupPosition).getDetailsField().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as IDs, which fits hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View rowView = convertView;
        ViewHolderParent holderParent;

        if (rowView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inf.inflate(parentLayoutId, null);

            holderParent = new ViewHolderParent();
            holderParent.autoOrderNumber = (TextView) rowView.findViewById(R.id.autoorder_group_order_number);
            
            rowView.setTag(holderParent);
        } else {
            holderParent = (ViewHolderParent) rowView.getTag();
        }
       
        AutoOrdersField group = (AutoOrdersField) getGroup(groupPosition);
        holderParent.autoOrderNumber.setText(group.getAutoOrderIDField());

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * View holder.
     */
    public class ViewHolderParent  {
        public TextView autoOrderNumber;
    }

    /**
     * View holder.
     */
    public class ViewHolderChild  {
        public ImageView autoOrderProductImage;
        public ProgressBar autoOrderProductImageProgress;
        public TextView autoOrderProductTitle;
        public TextView autoOrderNextRun;
        public TextView autoOrderProductQuantity;
        public TextView autoOrderProductPrice;
        public TextView autoOrderSubtotal;
        public TextView autoOrderShipping;
        public TextView autoOrderTax;
        public TextView autoOrderTotal;
        /**
         * getChildView toggles this layout so the totals appear only under a group's last child.
         */
        public LinearLayout totalLayout;
    }
}
