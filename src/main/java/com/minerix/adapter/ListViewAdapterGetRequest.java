/*
 * Lists the user's service requests, one row per map, showing id, date, time, a status label and,
 * when a driver is assigned, the driver's name and mobile. Each row's edit and cancel actions open
 * a YES/NO dialog. On YES the handler reads the row's map again by position and, only when a
 * network is available, starts GetRequestData or RemoveRequest. Rows are inflated anew on each
 * call, and the shared resultp and ll fields end up holding whatever the most recent getView call
 * stored.
 */
package com.minerix.adapter;

import minerix.callsikandar.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerix.async.GetRequestData;
import com.minerix.async.RemoveRequest;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapterGetRequest extends BaseAdapter {
	/**
	 * Each map must hold "driver_id" and "status" as integer strings, because both are parsed for
	 * every row, and "request_id" as an integer string for the edit action.
	 */
	ArrayList<HashMap<String, String>> data;
	HashMap<String, String> resultp = new HashMap<String, String>();
	Activity mActivity;
	LayoutInflater inflater;
	LinearLayout ll;

	public ListViewAdapterGetRequest(Activity activity, ArrayList<HashMap<String, String>> arraylist) {
		mActivity = activity;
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

		inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.listview_item_my_requests, parent, false);
		resultp = data.get(position);
		// ll is looked up and used within the same getView call, so later overwrites by other rows
		// do not affect this row's visibility changes.
		ll = (LinearLayout) itemView.findViewById(R.id.linearLayout3);
		
		TextView request_id = (TextView) itemView.findViewById(R.id.textViewrequestid);
		TextView status = (TextView) itemView.findViewById(R.id.textViewstatus);
		TextView date = (TextView) itemView.findViewById(R.id.textViewdate);
		TextView time = (TextView) itemView.findViewById(R.id.textViewtime);
		TextView driver_mobile = (TextView) itemView.findViewById(R.id.textViewdrivermobile);
		TextView driver_name = (TextView) itemView.findViewById(R.id.textViewdrivername);
		TextView driver_mobile_label = (TextView) itemView.findViewById(R.id.textView4);
		TextView driver_name_label = (TextView) itemView.findViewById(R.id.textView3);
		TextView edit_request = (TextView) itemView.findViewById(R.id.textVieweditrequest);
		TextView cancel_request = (TextView) itemView.findViewById(R.id.textViewcancelrequest);

		// A driver_id of 0 hides all four driver views; any other value fills them and shows them.
		// A missing or non-numeric value throws, and the row is never built.
		if (Integer.parseInt(resultp.get("driver_id")) != 0) {
			driver_mobile.setText(resultp.get("driver_mobile"));
			driver_name.setText(resultp.get("driver_name"));

			driver_mobile.setVisibility(View.VISIBLE);
			driver_name.setVisibility(View.VISIBLE);
			driver_mobile_label.setVisibility(View.VISIBLE);
			driver_name_label.setVisibility(View.VISIBLE);
		} else {
			driver_mobile.setVisibility(View.GONE);
			driver_name.setVisibility(View.GONE);
			driver_mobile_label.setVisibility(View.GONE);
			driver_name_label.setVisibility(View.GONE);
		}
		request_id.setText(resultp.get("request_id"));
		date.setText(resultp.get("date"));
		time.setText(resultp.get("time"));
		// The switch runs after the driver block and can override it. Status 3 hides the driver
		// views even when a driver is assigned, and status 4 shows them even when driver_id is 0.
		// Any value outside 0 to 4 leaves the status text and ll at their layout defaults.
		switch(Integer.parseInt(resultp.get("status"))){	
			/* @@ Request Status Codes
			 * 	0 = Pending
			 *  1 = Accepted
			 *  2 = Cancelled by User
			 *  3 = Cancelled by Provider
			 *  4 = Job Completed
			 */
			case 0:status.setText("Pending");
				break;
			case 1:status.setText("Accepted");
				break;
			case 2:status.setText("Cancelled by User");
				break;
			case 3:driver_mobile.setVisibility(View.GONE);
			driver_name.setVisibility(View.GONE);
			driver_mobile_label.setVisibility(View.GONE);
			driver_name_label.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
					status.setText("Cancelled by Provider");
				break;
			case 4:driver_mobile.setVisibility(View.VISIBLE);
			driver_name.setVisibility(View.VISIBLE);
			driver_mobile_label.setVisibility(View.VISIBLE);
			driver_name_label.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
				status.setText("Job Completed");
				break;
		}	
		
		edit_request.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setTitle("Edit Request");
				alert.setMessage("Are you sure you want to edit this request");
				alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// position was captured as final when the row was built, so the dialog
						// acts on the tapped row even after scrolling rebuilds other rows.
						resultp = data.get(position);
						// The id is stored before the network check, so Constants.request_id
						// changes even when offline and nothing is fetched.
						Constants.request_id = Integer.parseInt(resultp.get("request_id"));
						// When no network is available, the dialog just closes and nothing else
						// happens.
						if (NetworkConnection.isNetworkAvailable(mActivity)) {
							new GetRequestData(mActivity).execute(resultp.get("request_id"));
						}
					}
				});

				alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});

		cancel_request.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setTitle("Cancel Request");
				alert.setMessage("Are you sure you want to cancel this request");
				alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						resultp = data.get(position);
						if (NetworkConnection.isNetworkAvailable(mActivity)) {
							// RemoveRequest receives two strings in this order: the user id from
							// Constants, then this row's request id.
							new RemoveRequest(mActivity).execute(String.valueOf(Constants.user_id_main),resultp.get("request_id"));
						}
					}
				});

				alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});


		
		// Tapping the row body only reloads its map into resultp and starts no action.
		itemView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				resultp = data.get(position);
			}
		});
		
		return itemView;
	}
}
