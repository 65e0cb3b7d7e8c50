/*
 * Forwards to the main screen: on creation it starts its own package's launch activity, then
 * finishes itself.
 */
package com.lorbebex.calorific;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RecordFoodActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getPackageManager().getLaunchIntentForPackage(
                "com.lorbebex.calorific");
        startActivity(intent);
        finish();
    }
}
