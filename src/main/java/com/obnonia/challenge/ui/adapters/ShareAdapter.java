/*
 * Lists the activities that can handle a plain-text ACTION_SEND intent, queried once from the
 * package manager in the constructor and added as ResolveInfo items. getView shows each app's
 * label and icon, reusing rows through a view holder stored in the tag.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.challenge.R;

import java.util.List;

public class ShareAdapter extends ArrayAdapter<ResolveInfo>{
	
	private static int layoutid=R.layout.share_list_item;
	
	public ShareAdapter(Context context) {
		super(context,layoutid);
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The list is fixed at construction, so apps installed later do not appear until a new
        // adapter is made.
        List<ResolveInfo> activities=getContext().getPackageManager().queryIntentActivities(sendIntent, 0);
        for (ResolveInfo resolveInfo : activities) {
        	add(resolveInfo);
		}        
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View rowView=convertView;
		ViewHolder holder=null;	
		if(rowView==null){			
			LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView=inflater.inflate(layoutid, null, false);
			holder=new ViewHolder();
			holder.name=(TextView) rowView.findViewById(R.id.share_app_name);
			holder.icon=(ImageView) rowView.findViewById(R.id.share_app_icon);			
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder)rowView.getTag();
		}	
		
		ResolveInfo item=getItem(position);
		// The label and icon are loaded from the package manager on every bind and are not cached.
		holder.name.setText(item.loadLabel(getContext().getPackageManager()));	
	    Drawable img=item.loadIcon(getContext().getPackageManager());
	    holder.icon.setImageDrawable(img);	    
		return rowView;
	}	
	
	public class ViewHolder {
		public TextView name;
		public ImageView icon;		
	}	
}
