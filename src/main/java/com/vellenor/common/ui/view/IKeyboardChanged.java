/*
 * The callback pair that KeyboardDetectorLayout calls when its height shrinks or grows.
 */
package com.vellenor.common.ui.view;

public interface IKeyboardChanged {
    void onKeyboardShown();

    void onKeyboardHidden();
}
