package com.vellenor.storage.mediapreview.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video file over the whole layout, with the system's playback controls.
 */
public class FullScreenPlayVideoLayout extends FrameLayout {

    private VideoView videoView;
    private Activity activity;

    public FullScreenPlayVideoLayout(Context context) {
        super(context);
        init();
    }

    public FullScreenPlayVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The controls are a window of this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts playing the file at path; name is what the video is called to the user.
     */
    public void setVideoPath(String path, String name) {
        MediaController controller = new MediaController(activity);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);
        videoView.setContentDescription(name);
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void reset() {
        videoView.stopPlayback();
    }
}
