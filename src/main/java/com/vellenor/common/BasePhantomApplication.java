/*
 * Keeps the application object in a static field assigned in onCreate, so getInstance returns null
 * before that; subclasses may set the fragment class name that the getter exposes.
 */
package com.vellenor.common;

import android.support.multidex.MultiDexApplication;

public class BasePhantomApplication extends MultiDexApplication {

    public static BasePhantomApplication instance;


    protected String fragmentClassNameForLaunchFromDialer;


    public static BasePhantomApplication getInstance() {
        return instance;
    }

    public String getFragmentClassNameForLaunchFromDialer() {
        return fragmentClassNameForLaunchFromDialer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
