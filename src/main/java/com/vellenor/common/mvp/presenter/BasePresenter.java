package com.vellenor.common.mvp.presenter;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.Bus;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("unused")
public class BasePresenter implements IBasePresenter
{
    //region Events
    @Subscribe
    public void onEvent(BaseEvent e)
    {

    }

    /**
     * Unsubscribe from {@link Bus Bus} on pause, so any events that occur while paused are ignored.
     */
    @Override
    public void onPause()
    {
        Bus.unregister(this);
    }

    /**
     * Subscribe on events on resume
     */
    @Override
    public void onResume()
    {
        // Subscribed only between onResume and onPause; a presenter hears nothing before its first
        // resume.
        Bus.register(this);
    }

    /**
     * Handle a view creation
     */
    @Override
    public void onViewCreated()
    {
        //no-op
    }

    /**
     * Handle a view destruction
     */
    @Override
    public void onViewDestroyed()
    {
        //no-op
    }
    //endregion
}
