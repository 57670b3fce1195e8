/*
 * Shows a static about screen from the mesaabout layout and, on Back, returns to MainActivity
 * instead of using the default behaviour.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MessaAbout extends Activity implements View.OnClickListener {

    private TextView txtDescriptionAbout;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesaabout);
        this.txtDescriptionAbout = (TextView)findViewById(R.id.txtabout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
        // finish() then closes this screen.
        Intent intentMainactivity = new Intent(this,MainActivity.class);
        intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentMainactivity);
        finish();
    }
}
