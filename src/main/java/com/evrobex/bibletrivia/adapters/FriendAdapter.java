/*
 * List adapter that turns each Player into a row showing the name, a photo fetched by Picasso, and
 * a highlight when the player is marked selected. Rows are recycled: a row is inflated only when
 * the list passes no old view, and then it is refilled for the current position.
 */
package com.evrobex.bibletrivia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.bibletrivia.R;
import com.evrobex.bibletrivia.helpers.ViewHelper;
import com.evrobex.bibletrivia.models.Player;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The Friends Adapter to format a Player and its Picasso-loaded picture into an ListAdapter View
 */
public class FriendAdapter extends ArrayAdapter<Player> {

    private Context context;

    public FriendAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    public FriendAdapter(Context context, ArrayList<Player> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuse the recycled row if one is given; otherwise inflate a new one without attaching
        // it, because the list view attaches rows itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_friends, parent, false);
        }

        // A position past the end returns the row without filling it.
        if (getCount() > position) {

            Player friend = getItem(position);

            ImageView friendPhoto = (ImageView) convertView.findViewById(R.id.friendPhoto);

            ViewHelper.text(convertView, R.id.friendName, friend.name);

            Picasso.with(context).load(friend.picture).into(friendPhoto);

            // Both branches set a colour, so a recycled row never keeps the previous player's
            // highlight.
            if (friend.selected) {
                convertView.setBackgroundColor(0xffdadfec);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

        }

        return convertView;
    }

    public class ViewHolder {
        public TextView name;
    }

}
