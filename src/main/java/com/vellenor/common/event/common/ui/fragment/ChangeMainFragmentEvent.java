/*
 * Event asking for a fragment to be placed as the main fragment, with a flag for popping the back
 * stack and the animation to use.
 */
package com.vellenor.common.event.common.ui.fragment;

import android.support.v4.app.Fragment;

import com.vellenor.common.entitys.Anim;
import com.vellenor.common.event.common.BaseEvent;

public class ChangeMainFragmentEvent extends BaseEvent {

    private Fragment fragmentToInsert;
    private boolean popBackStack;
    private Anim anim;

    /**
     * Defaults to no back-stack pop and the right-to-left animation.
     */
    public ChangeMainFragmentEvent(Fragment fragment){
        this(fragment,false, Anim.RIGHT_TO_LEFT);
    }

    /**
     * Sets the animation directly rather than chaining, but ends with the same right-to-left
     * default as the single-argument form.
     */
    public ChangeMainFragmentEvent(Fragment fragmentToInsert,boolean popBackStack) {
        this.fragmentToInsert = fragmentToInsert;
        this.popBackStack = popBackStack;
        anim = Anim.RIGHT_TO_LEFT;
    }

    /**
     * Takes all three values as given; a null anim is stored unchanged.
     */
    public ChangeMainFragmentEvent(Fragment fragmentToInsert,boolean popBackStack, Anim anim) {
        this.fragmentToInsert = fragmentToInsert;
        this.popBackStack = popBackStack;
        this.anim = anim;
    }

    public Anim getAnim() {
        return anim;
    }

    public Fragment getFragmentToInsert() {
        return fragmentToInsert;
    }

    public boolean isPopBackStack() {
        return popBackStack;
    }

    public void setAnim(Anim anim) {
        this.anim = anim;
    }

    public void setFragmentToInsert(Fragment fragmentToInsert) {
        this.fragmentToInsert = fragmentToInsert;
    }

    public void setPopBackStack(boolean popBackStack) {
        this.popBackStack = popBackStack;
    }
}
