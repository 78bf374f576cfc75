/*
 * Shows the signed-in user's requests. onCreate sets up the toolbar with an up arrow, works out
 * whose requests to show and, only when the network is up, hands that id to GetMyRequest to fetch
 * and fill the list. Leaving by the up arrow or by back plays the same exit slide.
 */
package minerix.callsikandar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.minerix.async.GetMyRequest;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;

/**
 * The user's requests, from the drawer or from the notification that SubmitRequest posts; the
 * notification names the user in its "user_id_main" extra.
 */
public class MyRequestsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_requests);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Requests");
        // The notification's extra wins when it is present; opened from the drawer there is no
        // extra, so the id falls back to Constants.user_id_main.
        int user_id = getIntent().getIntExtra("user_id_main", Constants.user_id_main);
        if (NetworkConnection.isNetworkAvailable(this)) {
            // With no network nothing is fetched, and this method shows no message about it.
            new GetMyRequest(this).execute(String.valueOf(user_id));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // overridePendingTransition has to come after finish() so the slide-out replaces the
            // default closing animation.
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
    }
}
