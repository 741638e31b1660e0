package com.vellenor.ui.activity;

import android.os.Bundle;

import com.vellenor.R;
import com.vellenor.common.ui.activity.PhantomBaseActivity;

/**
 * The vault's one screen: its fragments are shown in the main fragment container.
 */
public class MainActivity extends PhantomBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
