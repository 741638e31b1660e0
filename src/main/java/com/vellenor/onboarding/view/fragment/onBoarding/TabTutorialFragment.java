/*
 * Plays a looping tutorial video in an onboarding tab and hides a placeholder image a fixed delay
 * after the player is prepared. Views are bound in onCreateView and nulled in onDestroyView. Each
 * onResume sets the video up again through showVideoTutorial. The tab needs no start state, posts
 * no events and always reports itself finished; selecting it only hides the keyboard.
 */
package com.vellenor.onboarding.view.fragment.onBoarding;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.helper.ui.OnBoardingVideoPlayHelper;
import com.vellenor.onboarding.R;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.sprylab.android.widget.TextureVideoView;

public class TabTutorialFragment extends BaseTabFragment {
    @SuppressWarnings("UnusedDeclaration")
    private static final String LOG_TAG = TabTutorialFragment.class.getCanonicalName();
    /**
     * Wait after the player is prepared before the placeholder image is hidden: prepared at time
     * t, image gone at t + 1000 ms.
     */
    public static final int DELAY_REMOVE_IMAGE_VIDEO_HACK_MILLIS = 1000;
    private TextureVideoView videoViewTutorial;
    /**
     * Placeholder image that stays visible until the delayed runnable in showVideoTutorial sets it
     * GONE.
     */
    private ImageView imageHackVideoTutorial;
    private ImageView imageFrameVideoTutorial;

    private void bindViews(View mainView) {
        videoViewTutorial = (TextureVideoView) mainView.findViewById(R.id.video_how_to_access);
        imageHackVideoTutorial = (ImageView) mainView.findViewById(R.id.image_hack_video_how_to_access);
        imageFrameVideoTutorial = (ImageView) mainView.findViewById(R.id.image_frame_video_how_to_access);
    }

    private void clearVideo() {
    }

    public static TabTutorialFragment newInstance(Context context) {
        // Built by class name through the framework's instantiate with no arguments bundle.
        return (TabTutorialFragment) instantiate(context, TabTutorialFragment.class.getCanonicalName());
    }

    private void unbindViews() {
        videoViewTutorial = null;
        imageHackVideoTutorial = null;
        imageFrameVideoTutorial = null;
    }

    @Override
    public OnBoardingScreenState getViewStateInOnBoarding() {
        return OnBoardingScreenState.TUTORIAL;
    }

    @Override
    public void hideCantGoToNextStateError() {

    }

    @Override
    public void initStartState() {

    }

    @Override
    public boolean isFinished() {
        // Returns true unconditionally, so this tab never reports itself unfinished.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_on_boarding_new_tab_tutorial, container, false);
        bindViews(mainView);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        clearVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume runs the full video setup again, including setting the URI, so playback is
        // prepared afresh each time the tab returns to the foreground.
        showVideoTutorial();
    }

    @Override
    public void onStateViewAsTabSelected() {
        KeyBoardHelper.hide(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStartState();
    }

    @Override
    public void showCantGoToNextStateError() {

    }

    public void showVideoTutorial() {
        // Two raw video resources are offered, and OnBoardingVideoPlayHelper picks one for this
        // activity and returns its URI.
        int smallVideoResId = R.raw.video_tutorial_no_frame_small,
                bigVideoResId = R.raw.video_tutorial_no_frame_big;

        Uri videoURI = OnBoardingVideoPlayHelper.calculateVideoURI(getActivity(),
                smallVideoResId, bigVideoResId);

        // The listener is set before the URI, so it is already in place when preparation of the
        // newly set URI completes.
        videoViewTutorial.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared MediaPlayer, so the tutorial repeats without end
                // once started.
                mp.setLooping(true);

                // The placeholder is hidden one delay after preparation, not at once, while start
                // below runs immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers the view being destroyed during the delay, after
                        // unbindViews cleared the field.
                        if(imageHackVideoTutorial != null) {
                            imageHackVideoTutorial.setVisibility(View.GONE);
                        }
                    }
                }, DELAY_REMOVE_IMAGE_VIDEO_HACK_MILLIS);

                videoViewTutorial.start();
            }
        });
        videoViewTutorial.setVideoURI(videoURI);
    }
}
