/*
 * ArrayAdapter that lists Challenge items, showing each challenge's category as text in a single
 * TextView per row. Rows are recycled through convertView, and a ViewHolder stored as the view's
 * tag means the TextView is looked up only when a row is first inflated.
 */
package com.obnonia.challenge.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.model.challenge.Challenge;

public class ChallengeAdapter extends ArrayAdapter<Challenge> {

    private static int layoutid = R.layout.fragment_challenge_list_item;

    public ChallengeAdapter(Context context) {
        super(context, layoutid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutid, null, false);

            holder = new ViewHolder();
            holder.challengeId = (TextView) rowView.findViewById(R.id.challenge_id);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Challenge challenge = getItem(position);
        // The view is named challenge_id but shows the category, which String.valueOf turns into
        // text whatever its type.
        holder.challengeId.setText(String.valueOf(challenge.getCategory()));

        return rowView;
    }

    public class ViewHolder {
        public TextView challengeId;
    }
}
