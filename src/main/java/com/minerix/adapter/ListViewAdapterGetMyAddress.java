/*
 * Shows a list of saved addresses and, when a row is tapped, makes that address the app-wide
 * selection by copying its fields into the static members of Constants. It then restarts
 * MainActivity in a fresh task. A new row is inflated on every getView call, and each call
 * overwrites the shared resultp field with that row's map. For that reason the click handler reads
 * data again at its captured position instead of relying on resultp.
 */
package com.minerix.adapter;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapterGetMyAddress extends BaseAdapter {
    /**
     * Each map is one address keyed by names such as "addressline0", "city", "latitude",
     * "address_id" and "pincode". The caller's list is held by reference, so later changes to it
     * show up here.
     */
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> resultp = new HashMap<String, String>();
    Context context;
    LayoutInflater inflater;

    public ListViewAdapterGetMyAddress(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Passing the parent with false takes layout params from the ListView without attaching
        // the row; the ListView adds the returned view itself.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.listview_item_favourites_addresses, parent, false);
        resultp = data.get(position);
        final TextView address = (TextView) itemView.findViewById(R.id.textviewfavouriteaddress);
        final TextView addressname = (TextView) itemView.findViewById(R.id.textViewaddressname);
        // String concatenation turns a missing key into the text "null". For example, "12 Main
        // St", "Block B" and "Pune" display as "12 Main St, Block B, Pune".
        address.setText(resultp.get("addressline0") + ", " + resultp.get("addressline1") + ", " + resultp.get("city"));
        addressname.setText(resultp.get("addressname"));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // resultp may since hold another row's map from a later getView call, so the
                // tapped row's map is fetched again by position.
                resultp = data.get(position);
                // The parse calls throw if "address_id", "latitude", "longitude" or "pincode" is
                // missing or not numeric. The click then ends before any later field is copied or
                // MainActivity starts.
                Constants.addressid = Integer.parseInt(resultp.get("address_id"));
                Constants.latitude = Double.parseDouble(resultp.get("latitude"));
                Constants.longitude = Double.parseDouble(resultp.get("longitude"));
                Constants.addressline0 = resultp.get("addressline0");
                Constants.addressline1 = resultp.get("addressline1");
                Constants.addressline2 = resultp.get("addressline2");
                Constants.addressline3 = resultp.get("addressline3");
                Constants.locality = resultp.get("locality");
                Constants.city = resultp.get("city");
                Constants.state = resultp.get("state");
                Constants.country = resultp.get("country");
                Constants.pincode = Integer.parseInt(resultp.get("pincode"));

                Constants.selected_lat = Double.parseDouble(resultp.get("latitude"));
                Constants.selected_lng = Double.parseDouble(resultp.get("longitude"));

                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task,
                // so Back from MainActivity cannot return to this list. NEW_TASK also allows
                // startActivity from a plain Context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        });
        return itemView;
    }
}
