/*
 * Shows pricing and terms in one of two modes, read from the "filename" extra. In "main" mode the
 * screen has an up button and no agree controls; in "first_time" mode it has no up button and
 * shows an agree row the user must tap to continue. Pricing data is requested through
 * GetPriceAndTerms when a network is available. Constants.first_time records the mode as 0 or 1,
 * and onBackPressed reads it to block leaving in the first-time case. Tapping the agree row stores
 * FIRST_TIME as 0 through PricingAndTermsPrefData and restarts MainActivity in a cleared task.
 */
package minerix.callsikandar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerix.async.GetPriceAndTerms;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;
import com.minerix.utils.PricingAndTermsPrefData;

public class PricingAndTermsActivity extends AppCompatActivity{
    Context context;
    RelativeLayout rlIAgree;
    TextView tvIAgree;
    String mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must run before the mode checks below. The launching intent must carry extras with a
        // "filename" string, or the equals calls fail.
        initBundle();
        setContentView(R.layout.activity_pricing_and_terms);
        initView();
        // The fetch starts before the mode is handled. When offline, nothing is requested and this
        // method shows no message.
        if (NetworkConnection.isNetworkAvailable(context)) {
            new GetPriceAndTerms(PricingAndTermsActivity.this).execute(String.valueOf(Constants.service),
                    String.valueOf(Constants.service_subscription));
        }
        // A mode other than "main" or "first_time" matches neither branch. No toolbar is attached,
        // the agree views keep their layout defaults, and Constants.first_time keeps its earlier
        // value, which onBackPressed then uses.
        if (mode.equals("main")) {
            rlIAgree.setVisibility(View.GONE);
            tvIAgree.setVisibility(View.GONE);
            setUpToolbarWithUp();
            Constants.first_time=0;
        }
        if (mode.equals("first_time")) {
            rlIAgree.setVisibility(View.VISIBLE);
            tvIAgree.setVisibility(View.VISIBLE);
            setUpToolbar();
            Constants.first_time=1;
        }
        String value = "<html>By joining you agree to our <font color=\"#2E9AFE\" ><a href=\"http://www.servicedesk.example/terms.php\">TERMS</a></font> & <font color=\"#2E9AFE\" ><a href=\"http://www.servicedesk.example/privacy.php\">PRIVACY POLICY</a></font></html>";
        // fromHtml turns each anchor into a URLSpan. The loop removes each one and sets a new
        // URLSpan with the same URL over the same start and end, using flags 0. The font tags
        // remain as separate colour spans.
        Spannable s = (Spannable) Html.fromHtml(value);
        for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(u);
            int end = s.getSpanEnd(u);
            s.removeSpan(u);
            u = new URLSpan(u.getURL());
            s.setSpan(u, start, end, 0);
        }
        tvIAgree.setText(s);
        // Without LinkMovementMethod the link spans would not react to taps.
        tvIAgree.setMovementMethod(LinkMovementMethod.getInstance());
        rlIAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PricingAndTermsPrefData pricingAndTermsPrefData = PricingAndTermsPrefData.getInstance();
                pricingAndTermsPrefData.putIntPref(PricingAndTermsActivity.this, PricingAndTermsPrefData.FIRST_TIME, 0);
                Intent i = new Intent(PricingAndTermsActivity.this, MainActivity.class);
                // Clearing the task means Back from MainActivity cannot return to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PricingAndTermsActivity.this.startActivity(i);
            }
        });
    }

    public void onBackPressed() {
        // In first-time mode Back only shows a toast, and the up button is disabled, so tapping
        // the agree row is the way forward.
        if (Constants.first_time == 1) {
            Toast.makeText(this, "Please Accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            // The exit animation is applied after super.onBackPressed finishes the activity.
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rest, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only reachable in main mode, where the up button is enabled; it closes with the
                // same exit animation as Back.
                finish();
                overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpToolbarWithUp() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        try {
            // Any exception from these calls is caught and ignored, leaving the toolbar set up
            // only as far as the calls that succeeded. This includes a NullPointerException when
            // no action bar exists, since asserts do not stop execution at runtime.
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Pricing and Terms");
            actionBar.setDisplayShowTitleEnabled(true);
        } catch (Exception e) {
        }

    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        try {
            assert actionBar != null;
            // The up button is off here, which matches onBackPressed refusing to leave in
            // first-time mode.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle("Pricing and Terms");
            actionBar.setDisplayShowTitleEnabled(true);
        } catch (Exception e) {
        }

    }

    private void initBundle() {
        Intent i = getIntent();
        mode = i.getExtras().getString("filename");
    }

    private void initView() {
        // These lookups need the layout from setContentView, and onCreate must call this method
        // before any visibility or text is set on the two views.
        rlIAgree = (RelativeLayout) findViewById(R.id.relativeLayoutiagreepricingandterms);
        tvIAgree = (TextView) findViewById(R.id.textViewiagreetermsandconditions);
    }
}
