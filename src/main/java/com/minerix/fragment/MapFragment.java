/*
 * Uses the map's resting centre as the booking point. It reverse-geocodes that point into the
 * address fields in Constants and shows the joined address lines. The confirm action checks the
 * held point against the served-area centre and radius in Constants before moving to step 2. The
 * other action moves on with the manual-address flag set. Favourites and the served area are
 * requested in the background on creation. The MapView is built in code, so every lifecycle
 * callback below is forwarded to it by hand.
 */
package com.minerix.fragment;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.R;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.minerix.async.AddNewFavourite;
import com.minerix.async.GetAreaServiced;
import com.minerix.async.GetMyAddress;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Step 1 of booking: the point under the map's centre becomes the booking point, and its address
 * is looked up. The point can be confirmed when it lies in the served area, or the address typed
 * instead. The user's favourite addresses are listed below, and the point can be added to them.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {
    MapView mapView;
    GoogleMap googleMap;
    /** One Geocoder for the fragment's life. */
    Geocoder geocoder;
    TextView tvAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map, null);
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        tvAddress = (TextView) v.findViewById(R.id.textViewselectedaddress);
        // Shows the address already held in Constants until the map settles on a point.
        showAddress();

        // The map opens at the arguments' point when one is set (a favourite, or a request being
        // edited).
        GoogleMapOptions options = new GoogleMapOptions();
        // getDouble gives 0 for a missing key, so only a point with both coordinates at 0 counts
        // as unset. For example, 12.97, 0 still sets the camera.
        double lat = getArguments().getDouble("selected_lat");
        double lng = getArguments().getDouble("selected_lng");
        if (lat != 0 || lng != 0) {
            // Zoom 16, with no tilt and no bearing.
            options.camera(new CameraPosition(new LatLng(lat, lng), 16, 0, 0));
        }
        // Index 0 puts the map beneath the frame's other children, which are drawn over it.
        mapView = new MapView(getActivity(), options);
        ((FrameLayout) v.findViewById(R.id.framelayoutmap)).addView(mapView, 0);
        // MapView.onCreate must run before getMapAsync and before the forwarded lifecycle calls
        // below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        v.findViewById(R.id.textViewconfirmlocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float[] distance = new float[1];
                // Measures in metres from the held point to the served-area centre.
                Location.distanceBetween(Constants.latitude, Constants.longitude, Constants.merchant_lat, Constants.merchant_lng, distance);
                // The radius is in km, so 5 gives 5000 m and a point 5200 m away is refused. With
                // the area not loaded, radius 0 and centre 0,0 refuse every point except 0,0
                // itself.
                if (distance[0] > Constants.radius * 1000) {
                    Toast.makeText(getActivity(), "Sorry, we do not serve this area yet", Toast.LENGTH_SHORT).show();
                } else {
                    Constants.cant_find_your_address = 0;
                    nextStep();
                }
            }
        });
        v.findViewById(R.id.textViewcantfindaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the served-area check.
                Constants.cant_find_your_address = 1;
                nextStep();
            }
        });
        v.findViewById(R.id.textViewaddfavourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askFavouriteName();
            }
        });

        if (NetworkConnection.isNetworkAvailable(getActivity())) {
            // Both tasks run in the background, and the fragment does not wait for them. With no
            // network neither starts, and no message is shown.
            new GetAreaServiced(getActivity()).execute();
            new GetMyAddress(getActivity()).execute(String.valueOf(Constants.user_id_main));
        }
        return v;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Fires each time the camera stops after a pan or zoom, including the first placement.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                selectPoint(googleMap.getCameraPosition().target);
            }
        });
    }

    /**
     * Makes the point the booking point. A point other than the one already held gets its address
     * from the Geocoder and is no longer a saved favourite.
     */
    private void selectPoint(LatLng point) {
        // The selected point is updated on every idle, even when the address is not looked up
        // again.
        Constants.selected_lat = point.latitude;
        Constants.selected_lng = point.longitude;
        // Exact double comparison. A zoom that keeps the same target causes no new lookup, while
        // any pan, however small, causes one.
        if (point.latitude != Constants.latitude || point.longitude != Constants.longitude) {
            Constants.latitude = point.latitude;
            Constants.longitude = point.longitude;
            // A moved point is no longer a saved favourite.
            Constants.addressid = 0;
            // A blank Address is the fallback, so all its getters give null and every field
            // becomes "".
            Address address = new Address(Locale.getDefault());
            try {
                // Asks for at most one result and keeps only the first.
                List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) address = addresses.get(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Constants.addressline0 = text(address.getAddressLine(0));
            Constants.addressline1 = text(address.getAddressLine(1));
            Constants.addressline2 = text(address.getAddressLine(2));
            Constants.addressline3 = text(address.getAddressLine(3));
            Constants.locality = text(address.getSubLocality());
            Constants.city = text(address.getLocality());
            Constants.state = text(address.getAdminArea());
            Constants.country = text(address.getCountryName());
            String postalCode = text(address.getPostalCode());
            // Only an all-digit code is parsed. For example, "560034" gives 560034, while "" or
            // "12A" gives 0.
            Constants.pincode = postalCode.matches("[0-9]+") ? Integer.parseInt(postalCode) : 0;
        }
        showAddress();
    }

    /** Missing parts become "", which the steps read as not set. */
    private static String text(String part) {
        return part == null ? "" : part;
    }

    private void showAddress() {
        StringBuilder shown = new StringBuilder();
        for (String part : new String[]{Constants.addressline0, Constants.addressline1, Constants.addressline2, Constants.addressline3}) {
            // Joins the non-empty lines with ", ". For example, "12 Main St", "", "Ward 4", ""
            // gives "12 Main St, Ward 4". Every line must be non-null, which the "" defaults and
            // text() ensure.
            if (part.length() != 0) shown.append(shown.length() == 0 ? "" : ", ").append(part);
        }
        tvAddress.setText(shown);
    }

    private void nextStep() {
        // The cast needs the host activity to be MainActivity.
        Constants.fragment_number = 2;
        ((MainActivity) getActivity()).selectFragment(Constants.fragment_number);
    }

    private void askFavouriteName() {
        final EditText etName = new EditText(getActivity());
        etName.setHint("Name, e.g. Home");
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Add to Favourites");
        alert.setView(etName);
        alert.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter a name", Toast.LENGTH_SHORT).show();
                } else if (NetworkConnection.isNetworkAvailable(getActivity())) {
                    // Twelve arguments in a fixed order: user id, name, latitude, longitude, four
                    // address lines, locality, city, state, country. The point saved is the held
                    // one, not one from the arguments.
                    new AddNewFavourite(getActivity()).execute(String.valueOf(Constants.user_id_main), name, String.valueOf(Constants.latitude), String.valueOf(Constants.longitude), Constants.addressline0, Constants.addressline1, Constants.addressline2, Constants.addressline3, Constants.locality, Constants.city, Constants.state, Constants.country);
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("CANCEL", null);
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy reach the MapView before super, the reverse of start and resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to this view, so it is destroyed with it; onCreateView builds a new
        // one.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state in the bundle it later gets in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
