/*
 * Hosts LibFragment in the window's content area.
 */
package com.privolor.phonetool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.privolor.phonetool.Fragment.LibFragment;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LibFragment()).commit();
        }
    }
}
