package com.vellenor.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.Bus;

import org.greenrobot.eventbus.Subscribe;

/**
 * Root of the app's fragments: on the Bus while created, and the hooks through which the activity
 * hands on back presses, touches, pinches and swipes. Each returns false when not handled.
 */
public class BaseUIFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
    }

    public boolean handleOnBackPressed() {
        return false;
    }

    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean handlePinchGesture() {
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
