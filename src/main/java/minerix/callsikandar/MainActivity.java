/*
 * Runs a step-by-step booking flow on one screen, with a navigation drawer and a location-settings
 * prompt. On create it copies saved user, fare and first-run values from preferences into static
 * Constants fields. If the name, mobile or user id is missing, it opens the login screen and
 * closes itself; if they are present and the device is online, it fetches rating and price data in
 * the background. The current step lives in Constants.fragment_number: Next, Prev, the back key
 * and the confirm dialog change it, then selectFragment swaps the container fragment and button
 * bars to match. Constants.cant_find_your_address picks either map, date/time/car, then confirm,
 * or map, manual address, date/time/car, then confirm.
 */
package minerix.callsikandar;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerix.adapter.NavDrawerAdapter;
import com.minerix.async.GetDriverPrice;
import com.minerix.async.GetIfRating;
import com.minerix.async.SubmitRequest;
import com.minerix.fragment.DateTimeCarTypeFragment;
import com.minerix.fragment.ManualAddressFragment;
import com.minerix.fragment.MapFragment;
import com.minerix.utils.Constants;
import com.minerix.utils.FareDetailsPrefData;
import com.minerix.utils.NetworkConnection;
import com.minerix.utils.PricingAndTermsPrefData;
import com.minerix.utils.UserDetailsPrefData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set at the very start of onCreate, because initPref reads preferences through it before
     * super.onCreate runs; the dialog listeners and network checks also use it.
     */
    private Context context;

    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's sliding child; every isDrawerOpen, openDrawer and closeDrawer call in this
     * class takes this view.
     */
    private RelativeLayout mDrawerPanel;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Built and connected in onCreate and disconnected in onDestroy.
     */
    GoogleApiClient googleApiClient;

    TextView tvUserName, tvUserMobile;
    /**
     * rl and ll are two button bars: both are GONE on the map step, and from step 2 onward rl is
     * INVISIBLE and ll is VISIBLE.
     */
    RelativeLayout rl;
    LinearLayout ll;
    TextView tvBook, tvNextButton, tvPrevButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        initPref();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        setUpNavigationDrawer();
        // The field starts null on every new instance, so this block runs on each onCreate,
        // including after a rotation.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            // High accuracy with a 30 s interval and a 5 s fastest interval; the request is used
            // only to ask whether device settings can satisfy it, and no updates are requested
            // here.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // setAlwaysShow makes the Play services resolution dialog appear without the option to
            // never ask again.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED is handled; a success or any other status code
                    // falls through with nothing done.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(MainActivity.this, 1000);

                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only if
        // one does.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Both background tasks start only when the device is online and the user is signed in,
        // meaning a non-empty name and mobile and a non-zero user id.
        if (NetworkConnection.isNetworkAvailable(context) && !"".equals(Constants.name) && !"".equals(Constants.mobile) && Constants.user_id_main != 0) {
            new GetIfRating(MainActivity.this).execute(String.valueOf(Constants.user_id_main));
            new GetDriverPrice(MainActivity.this).execute();

        }
        // This condition is the exact opposite of the sign-in part above and matches the finish
        // check below. Missing details therefore start LoginActivity and then end this activity.
        // The first-run check in between still runs either way.
        if ("".equals(Constants.name) || "".equals(Constants.mobile) || Constants.user_id_main == 0) {
            Intent myIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(myIntent);
        }
        // A stored first-run flag of 1 opens the terms screen with filename "first_time"; drawer
        // item 2 opens the same activity with "main".
        if (Constants.first_time == 1) {
            Intent intent = new Intent(MainActivity.this, PricingAndTermsActivity.class);
            intent.putExtra("filename", "first_time");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
        }
        if ("".equals(Constants.mobile) || "".equals(Constants.name) || Constants.user_id_main == 0) {
            finish();
        }
        // Runs even when finish() was called above, since finish only schedules the close; the
        // views it fills exist because initView already ran.
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's restored open or closed state once
        // the activity is set up.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware menu key toggles the drawer: it closes it when open and opens it otherwise,
        // after hiding the keyboard.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (mDrawerLayout.isDrawerOpen(mDrawerPanel))
                mDrawerLayout.closeDrawer(mDrawerPanel);
            else
                mDrawerLayout.openDrawer(mDrawerPanel);
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Left empty: the location settings check is queued in onCreate, and nothing else here waits
     * on the connection.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The toggle must see configuration changes to keep its indicator in step with the new
        // layout.
        mDrawerToggle.onConfigurationChanged(config);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_rest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        boolean handled;

        // The home button only opens the drawer; closing is left to the back key, the menu key or
        // a drawer item.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (!mDrawerLayout.isDrawerOpen(mDrawerPanel)) {
                mDrawerLayout.openDrawer(mDrawerPanel);
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Otherwise it steps back one wizard page through
        // selectFragment. For example, on the four-step path at step 3, back sets the step to 2
        // and shows the manual address form again, filled from Constants. At step 1 or below, the
        // activity finishes with the exit animation.
        if (mDrawerLayout.isDrawerOpen(mDrawerPanel))
            mDrawerLayout.closeDrawer(mDrawerPanel);
        else if (Constants.fragment_number > 1) {
            Constants.fragment_number--;
            selectFragment(Constants.fragment_number);
        } else if(Constants.fragment_number==1 && Constants.edit==1){
            finish();
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
            Constants.edit = 1;
        } else {
            finish();
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
        }
    }

    @Override
    public void onDestroy() {
        // googleApiClient is non-null here because onCreate always builds it.
        googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Reads all values through context, so it must run after context is set. The sign-in checks in
     * onCreate depend on Constants.name, mobile and user_id_main loaded here.
     */
    private void initPref() {
        UserDetailsPrefData userDetailsPrefData = UserDetailsPrefData.getInstance();
        FareDetailsPrefData fareDetailsPrefData = FareDetailsPrefData.getInstance();
        PricingAndTermsPrefData pricingAndTermsPrefData = PricingAndTermsPrefData.getInstance();
        Constants.name = userDetailsPrefData.getStringPref(context, UserDetailsPrefData.NAME);
        Constants.mobile = userDetailsPrefData.getStringPref(context, UserDetailsPrefData.MOBILE);
        Constants.email = userDetailsPrefData.getStringPref(context, UserDetailsPrefData.EMAIL);
        Constants.user_id_main = userDetailsPrefData.getIntPref(context, UserDetailsPrefData.USER_ID);

        Constants.fixed_hours = fareDetailsPrefData.getIntPref(context, FareDetailsPrefData.FIXED_HOUR);
        Constants.fixed_charges = fareDetailsPrefData.getIntPref(context, FareDetailsPrefData.FLAT_RATE);
        Constants.fixed_hour_charges = fareDetailsPrefData.getIntPref(context, FareDetailsPrefData.HOUR_CHARGE);
        Constants.fixed_day_charge = fareDetailsPrefData.getIntPref(context, FareDetailsPrefData.DAY_CHARGES);

        Constants.first_time = pricingAndTermsPrefData.getIntPref(context, PricingAndTermsPrefData.FIRST_TIME);
    }

    /**
     * Must follow setContentView, and must run before initData and selectFragment, which use these
     * views.
     */
    private void initView() {
        tvUserName = (TextView) findViewById(R.id.textViewusername);
        tvUserMobile = (TextView) findViewById(R.id.textViewusermobile);
        rl = (RelativeLayout) findViewById(R.id.relativelayoutsinglebutton);
        ll = (LinearLayout) findViewById(R.id.linearlayouttwobutton);
        tvBook = (TextView) findViewById(R.id.tvbook);
        tvNextButton = (TextView) findViewById(R.id.tvnext);
        tvPrevButton = (TextView) findViewById(R.id.tvprev);
    }

    /**
     * Places the map only when the wizard is at step 1. It uses replace, since a recreated
     * activity already holds the restored map. At any other step nothing is placed in the
     * container here.
     */
    private void initData() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (Constants.fragment_number == 1) {
            Bundle bundle = new Bundle();
            bundle.putDouble("selected_lat", Constants.selected_lat);
            bundle.putDouble("selected_lng", Constants.selected_lng);
            MapFragment mapFragment = new MapFragment();
            mapFragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.replace(R.id.fragment_container, mapFragment, "mapFragment");
            fragmentTransaction.commit();
            // The map step shows neither button bar; selectFragment brings ll back from step 2.
            rl.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
        }

        tvUserName.setText(Constants.name);
        tvUserMobile.setText(Constants.mobile);

        // Steps back without a lower bound and lets selectFragment redraw; at step 2 this returns
        // to the map.
        tvPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.fragment_number--;
                selectFragment(Constants.fragment_number);
            }
        });


        tvNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are tried in order, and the first match either shows a toast or advances.
                // On the map-first path with a time set, a date set and cartype 0, the click shows
                // "Please select an option". With cartype 2 the step becomes 3, and
                // selectFragment(3) opens the confirmation dialog. A time with an empty date
                // matches no branch, so the click does nothing. No branch covers step 1.
                if (Constants.fragment_number == 2 && "".equals(Constants.time) && Constants.cant_find_your_address == 0) {
                    Toast.makeText(MainActivity.this, "Please select the time", Toast.LENGTH_SHORT).show();
                } else if (Constants.fragment_number == 2 && !"".equals(Constants.date) && !"".equals(Constants.time) && Constants.cartype == 0 && Constants.cant_find_your_address == 0) {

                    Toast.makeText(MainActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                } else if (Constants.fragment_number == 2 && Constants.cartype != 0 && !"".equals(Constants.date) && !"".equals(Constants.time) && Constants.cant_find_your_address == 0) {
                    Constants.fragment_number++;
                    selectFragment(Constants.fragment_number);
                } else if (Constants.fragment_number == 2 && "".equals(Constants.addressline0) && "".equals(Constants.addressline1) && Constants.cant_find_your_address != 0) {
                    // Together these three checks show the same toast whenever either address line
                    // is empty; only two filled lines reach the advance below.
                    Toast.makeText(MainActivity.this, "Please fill the addres", Toast.LENGTH_SHORT).show();

                } else if (Constants.fragment_number == 2 && "".equals(Constants.addressline1) && Constants.cant_find_your_address != 0) {
                    Toast.makeText(MainActivity.this, "Please fill the addres", Toast.LENGTH_SHORT).show();

                } else if (Constants.fragment_number == 2 && "".equals(Constants.addressline0) && !"".equals(Constants.addressline1) && Constants.cant_find_your_address != 0) {
                    Toast.makeText(MainActivity.this, "Please fill the addres", Toast.LENGTH_SHORT).show();

                } else if (Constants.fragment_number == 2 && !"".equals(Constants.addressline0) && !"".equals(Constants.addressline1) && Constants.cant_find_your_address != 0 ) {
                    // On the manual-address path, step 3 is the date/time/car page.
                    Constants.fragment_number++;
                    selectFragment(Constants.fragment_number);

                } else if (Constants.fragment_number == 3 && "".equals(Constants.time) && Constants.cant_find_your_address != 0) {
                    // Step 3 of the manual-address path repeats the date, time and car checks that
                    // step 2 applies on the other path.
                    Toast.makeText(MainActivity.this, "Please select the time", Toast.LENGTH_SHORT).show();
                } else if (Constants.fragment_number == 3 && !"".equals(Constants.date) && !"".equals(Constants.time) && Constants.cartype == 0 && Constants.cant_find_your_address != 0) {
                    Toast.makeText(MainActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                } else if (Constants.fragment_number == 3 && Constants.cartype != 0 && !"".equals(Constants.date) && !"".equals(Constants.time) && Constants.cant_find_your_address != 0) {
                    // Moving to step 4 on this path opens the confirmation dialog.
                    Constants.fragment_number++;
                    selectFragment(Constants.fragment_number);
                }
            }
        });
    }

    private void setUpNavigationDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        try {
            // Any exception while setting up the action bar is swallowed; the drawer wiring below
            // still runs, only the title and home settings are skipped.
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setDisplayShowTitleEnabled(true);
        } catch (Exception e) {
        }


        ListView mDrawerListView = (ListView) findViewById(R.id.navDrawerList);
        mDrawerPanel = (RelativeLayout) findViewById(R.id.navDrawerPanel);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The switch below maps list positions to screens, so it must follow the order of
        // R.array.menulist.
        mDrawerListView.setAdapter(new NavDrawerAdapter(this, getResources().getStringArray(R.array.menulist)));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:

                        Intent intent = new Intent(MainActivity.this, FareCalculatorActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
                        break;
                    case 1:
                        Intent intent1 = new Intent(MainActivity.this, MyRequestsActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
                        break;
                    case 2:

                        Intent intent2 = new Intent(MainActivity.this, PricingAndTermsActivity.class);
                        intent2.putExtra("filename", "main");
                        startActivity(intent2);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
                        break;
                    case 3:
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent3 = new Intent(Intent.ACTION_DIAL);
                        intent3.setData(Uri.parse("tel:+910000000000"));
                        startActivity(intent3);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
                        break;
                    case 4:
                        Intent intent4 = new Intent(MainActivity.this, AboutUsActivity.class);
                        startActivity(intent4);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
                        break;
                }
                // Runs for every position, including any the switch does not list.
                mDrawerLayout.closeDrawer(mDrawerPanel);
            }
        });

        // Rebuilding the options menu on each open and close reruns onCreateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // The toggle receives slide events so its indicator tracks the drawer; onPostCreate and
        // onConfigurationChanged keep it in sync afterward.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Shows the page for the given step, reading Constants.cant_find_your_address to choose the
     * path. Case 1 is the map. Case 2 is date/time/car, or the manual address form on the other
     * path. Case 3 confirms, or shows date/time/car. Case 4 confirms only on the manual-address
     * path. Some branches change Constants.fragment_number themselves, so callers should not
     * assume the step stays at number.
     */
    public void selectFragment(int number) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (number) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putDouble("selected_lat", Constants.selected_lat);
                bundle.putDouble("selected_lng", Constants.selected_lng);
                MapFragment mapFragment = new MapFragment();
                mapFragment.setArguments(bundle);
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.replace(R.id.fragment_container, mapFragment, "mapFragment");
                fragmentTransaction.commit();
                rl.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                break;
            case 2:
                if (Constants.cant_find_your_address == 0) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("date", Constants.date);
                    bundle2.putString("time", Constants.time);
                    bundle2.putInt("cartype", Constants.cartype);

                    // A fresh transaction replaces the one opened at the top of the method, and
                    // only this one is committed.
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    DateTimeCarTypeFragment dateTimeCarTypeFragment = new DateTimeCarTypeFragment();
                    dateTimeCarTypeFragment.setArguments(bundle2);
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container, dateTimeCarTypeFragment, "dateTimeCarTypeFragment");
                    fragmentTransaction.commit();

                    // INVISIBLE keeps rl's layout space, while GONE on the map step removes it.
                    rl.setVisibility(View.INVISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    // "BOOK" marks that the next valid press reaches the confirmation. The manual
                    // form below uses "NEXT" because the date page still follows it.
                    tvNextButton.setText("BOOK");
                    break;
                } else if (Constants.cant_find_your_address != 0) {
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("etAddressLine0", Constants.addressline0);
                    bundle4.putString("addressline1", Constants.addressline1);
                    bundle4.putString("city", Constants.city);
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    ManualAddressFragment manualAddressFragment = new ManualAddressFragment();
                    manualAddressFragment.setArguments(bundle4);
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container, manualAddressFragment, "manualAddressFragment");
                    fragmentTransaction.commit();

                    rl.setVisibility(View.INVISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    // The Next button checks both address lines in Constants before moving on.
                    tvNextButton.setText("NEXT");

                }
                break;
            case 3:
                if (Constants.cant_find_your_address == 0) {
                    // The dialog appears over the date/time/car page, which stays in the
                    // container, and fragment_number remains 3 while it is open.
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Confirmation");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Clicking confirm immediately sends your requirements to best providers around you. Are you sure you want to confirm?");
                    alert.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (NetworkConnection.isNetworkAvailable(context)) {

                                // The values are passed by position, so their order must match
                                // what SubmitRequest reads. With no network the dialog simply
                                // closes and the step stays at 3.
                                new SubmitRequest(MainActivity.this).execute(String.valueOf(Constants.request_id), String.valueOf(Constants.user_id_main), Constants.date, Constants.time, String.valueOf(Constants.cartype), String.valueOf(Constants.addressid), String.valueOf(Constants.latitude), String.valueOf(Constants.longitude), Constants.addressline0, Constants.addressline1, Constants.addressline2, Constants.addressline3, Constants.locality, Constants.city, Constants.state, Constants.country, String.valueOf(Constants.pincode));
                            }
                            dialog.dismiss();

                        }
                    });
                    alert.setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Decline returns the counter to 2; the date/time/car page is still in
                            // place under the dialog, so nothing needs redrawing.
                            Constants.fragment_number--;
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so only CONFIRM or DECLINE can close the dialog, and the
                    // step counter changes only through them.
                    alert.setCancelable(false);
                    alert.show();
                    break;
                } else if (Constants.cant_find_your_address != 0) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // This is the same date/time/car page as case 2 on the other path, filled from
                    // the same Constants values.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("date", Constants.date);
                    bundle2.putString("time", Constants.time);
                    bundle2.putInt("cartype", Constants.cartype);

                    fragmentTransaction = getFragmentManager().beginTransaction();
                    DateTimeCarTypeFragment dateTimeCarTypeFragment = new DateTimeCarTypeFragment();
                    dateTimeCarTypeFragment.setArguments(bundle2);
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container, dateTimeCarTypeFragment, "dateTimeCarTypeFragment");
                    fragmentTransaction.commit();

                    rl.setVisibility(View.INVISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    tvNextButton.setText("BOOK");
                }
                break;
            case 4:
                if (Constants.cant_find_your_address == 0) {
                    // The map-first path has no step 4, so the counter goes back to 3 and the
                    // screen is unchanged.
                    Constants.fragment_number--;
                }
                if (Constants.cant_find_your_address != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Confirmation");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Clicking confirm immediately sends your requirements to best providers around you. Are you sure you want to confirm?");
                    alert.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (NetworkConnection.isNetworkAvailable(context)) {
                                // Same submission as in case 3; here the manual address lines
                                // typed at step 2 travel in addressline0 and addressline1.
                                new SubmitRequest(MainActivity.this).execute(String.valueOf(Constants.request_id), String.valueOf(Constants.user_id_main), Constants.date, Constants.time, String.valueOf(Constants.cartype), String.valueOf(Constants.addressid), String.valueOf(Constants.latitude), String.valueOf(Constants.longitude), Constants.addressline0, Constants.addressline1, Constants.addressline2, Constants.addressline3, Constants.locality, Constants.city, Constants.state, Constants.country, String.valueOf(Constants.pincode));
                            }
                            dialog.dismiss();

                        }
                    });
                    alert.setNegativeButton("DECLINE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Decline returns to step 3, where the date/time/car page is still
                            // showing.
                            Constants.fragment_number--;
                            dialog.dismiss();
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
                break;
            default:
                // A step outside 1 to 4 is decremented once and nothing is shown; for example, 5
                // becomes 4 and 0 becomes -1.
                Constants.fragment_number--;
                break;
        }

    }
}
