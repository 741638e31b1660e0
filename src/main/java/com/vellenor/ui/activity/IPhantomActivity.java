/*
 * Contract for an activity that reacts to a pinch gesture.
 */
package com.vellenor.ui.activity;

public interface IPhantomActivity {
    void onPinchGesture();
}
