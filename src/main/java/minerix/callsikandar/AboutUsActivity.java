/*
 * Shows a static about page under a toolbar with an up arrow. Up and back both close the page with
 * the same exit animation.
 */
package minerix.callsikandar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * What the app is and does (drawer row 4).
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        // Needs the support action bar set on the line above, or getSupportActionBar gives null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About Us");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish comes first and the animation is set right after, so the close slides out
            // instead of using the default.
            finish();
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The animation is overridden after super, the same order as the up path.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
    }
}
