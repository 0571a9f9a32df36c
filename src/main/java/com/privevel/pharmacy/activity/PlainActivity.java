package com.privevel.pharmacy.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows its name (its label in the manifest) and nothing more: the screens this
 * app opens whose content it does not hold.
 */
public class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setText(getTitle());
        setContentView(name);
    }
}
