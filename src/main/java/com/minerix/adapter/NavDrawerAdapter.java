package com.minerix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The drawer's rows, one text row for each menu entry.
 */
public class NavDrawerAdapter extends ArrayAdapter<String> {

    public NavDrawerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
