/*
 * Runs the first onboarding tab: two intro GIFs, a fade-in of texts and buttons, and a timed tour
 * that highlights four feature icons in turn while swapping a description text. onCreateView
 * inflates and binds the views, shows the restore button only when a backup file exists, and wires
 * both buttons. onViewCreated then schedules the timed animations. onResume loads the GIFs and
 * onPause clears them. onDestroyView nulls every view field, and the delayed runnables check those
 * fields before touching views. The tab is left either by posting StateFinishedEvent or by opening
 * RestoreActivity.
 */
package com.vellenor.onboarding.view.fragment.onBoarding;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.GifLoaderHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.onboarding.R;
import com.vellenor.onboarding.RestoreActivity;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.event.StateFinishedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabWelcomeFragment extends BaseTabFragment {
    /**
     * Gap between successive steps of the icon tour.
     */
    public static final int BETWEEN_STEPS_DELAY_IN_MS = 1000;

    /**
     * Length of each icon's color and scale change in animateColorAndScale.
     */
    public static final int ANIM_FADE_IN_OUT_DURATION_IN_MS = 500;

    @SuppressWarnings("UnusedDeclaration")
    private static final String LOG_TAG = TabWelcomeFragment.class.getCanonicalName();

    /**
     * Delay before the buttons become clickable; it is also the base offset of every tour step,
     * and equals the 1000 ms fade-in length.
     */
    public static final int START_ANIM_DELAY_IN_MS = 1000;
    public static final float MINIMUM_ICON_SCALE_ON_ANIM = 1;
    /**
     * Highlighted icons grow from scale 1 to 1.4, and shrink back to 1 when the next step takes
     * over.
     */
    public static final float MAXIMUM_ICON_SCALE_ON_ANIM = 1.4f;
    private View layoutDesc;
    private Button buttonGetStarted;
    private Button buttonRestore;
    private TextView textDescType;
    private View layoutSubDesc;
    /**
     * Fade-in length for the description layouts and both buttons.
     */
    private static final int ANIM_OPACITY_DURATION_IN_MS = 1000;

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindView(View mainView) {
        layoutDesc = mainView.findViewById(R.id.layout_on_boarding_desc);
        layoutSubDesc = mainView.findViewById(R.id.layout_on_boarding_sub_desc);
        buttonGetStarted = (Button) mainView.findViewById(R.id.button_get_started);
        buttonRestore = (Button) mainView.findViewById(R.id.button_restore);
        textDescType = (TextView) mainView.findViewById(R.id.text_on_boarding_welcome_desc_type);
        gifWelcomeIntroBackground = (GifImageView) mainView.findViewById(R.id.gif_welcome_intro_background);
        gifWelcomeIntroForeground = (GifImageView) mainView.findViewById(R.id.gif_welcome_intro_foreground);
    }

    public static TabWelcomeFragment newInstance(Context context) {
        return (TabWelcomeFragment) instantiate(context, TabWelcomeFragment.class.getCanonicalName());
    }

    private void unbindView() {
        layoutDesc = null;
        layoutSubDesc = null;
        buttonGetStarted = null;
        buttonRestore = null;
        textDescType = null;
        gifWelcomeIntroBackground = null;
        gifWelcomeIntroForeground = null;
    }

    @Override
    public OnBoardingScreenState getViewStateInOnBoarding() {
        return OnBoardingScreenState.WELCOME;
    }

    @Override
    public void hideCantGoToNextStateError() {

    }

    @Override
    public void initStartState() {
        initIconAndMessagesAnimation();
    }

    /**
     * Sets the icon and tints it with the not-selected color using MULTIPLY, so every icon starts
     * in the state that animateColorAndScale uses as its from color on the first highlight.
     */
    private void initAnimatedIcon(ImageView iconImageView, int iconResId) {
        Drawable iconDrawable = VectorDrawablesHelper.getDrawableByResId(getContext(), iconResId);
        iconImageView.setImageDrawable(iconDrawable);
        Resources resources = getResources();
        int notSelectedIconColor = resources.getColor(R.color.color_on_boarding_new_background_animated_icon_not_selected);
        iconDrawable.setColorFilter(new PorterDuffColorFilter(notSelectedIconColor, PorterDuff.Mode.MULTIPLY));
    }

    private void initIconAndMessagesAnimation() {
        // getView must be non-null here, so this can run only from onViewCreated or later.
        View mainView = getView();
        Log.d(LOG_TAG, "initIconAndMessagesAnimation");

        final ImageView messagesIcon = (ImageView) mainView.findViewById(R.id.image_icon_messages);
        final ImageView cameraIcon = (ImageView) mainView.findViewById(R.id.image_icon_camera);
        final ImageView filesIcon = (ImageView) mainView.findViewById(R.id.image_icon_files);
        final ImageView browsingIcon = (ImageView) mainView.findViewById(R.id.image_icon_browsing);

        initAnimatedIcon(messagesIcon, R.drawable.icon_material_chat_white);
        initAnimatedIcon(cameraIcon, R.drawable.icon_material_camera_white);
        initAnimatedIcon(filesIcon, R.drawable.icon_material_files_white);
        initAnimatedIcon(browsingIcon, R.drawable.icon_material_browser_white);

        final List<ImageView> imageViews = new ArrayList<>();
        final List<Integer> descHighlightsIds = new ArrayList<>();

        // order is important here!! add in ascending order
        imageViews.add(messagesIcon);
        imageViews.add(cameraIcon);
        imageViews.add(filesIcon);
        imageViews.add(browsingIcon);

        // order is important here!! add in ascending order
        descHighlightsIds.add(R.string.text_on_boarding_new_welcome_desc_messages_highlight);
        descHighlightsIds.add(R.string.text_on_boarding_new_welcome_desc_photos_highlight);
        descHighlightsIds.add(R.string.text_on_boarding_new_welcome_desc_files_highlight);
        descHighlightsIds.add(R.string.text_on_boarding_new_welcome_desc_browsing_highlight);
        // Five texts for four icons: entries 0 to 3 go with the icons in the same order, and entry
        // 4 is shown on the final step, when all icons are highlighted together.
        descHighlightsIds.add(R.string.text_on_boarding_new_welcome_desc_private_life_highlight);

        Resources resources = getContext().getResources();

        int colorNotSelected = resources.getColor(R.color.color_on_boarding_new_background_animated_icon_not_selected);
        final int colorSelected = resources.getColor(R.color.color_common_new_white);

        Handler handler = new Handler();

        final int countIcons = imageViews.size();

        // Everything starts fully transparent and then fades to opaque over
        // ANIM_OPACITY_DURATION_IN_MS.
        layoutDesc.setAlpha(0f);
        layoutSubDesc.setAlpha(0f);
        buttonGetStarted.setAlpha(0f);
        buttonRestore.setAlpha(0f);

        animateOpacity(layoutDesc, 0f, 1f);
        animateOpacity(layoutSubDesc, 0f, 1f);

        // The buttons ignore taps while they fade in; the runnable below makes them clickable
        // after START_ANIM_DELAY_IN_MS.
        buttonGetStarted.setClickable(false);
        buttonRestore.setClickable(false);
        animateOpacity(buttonGetStarted, 0f, 1f);
        animateOpacity(buttonRestore, 0f, 1f);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check stops the runnable from touching views after onDestroyView has
                // cleared the fields.
                if (buttonGetStarted != null && buttonRestore != null) {
                    buttonGetStarted.setClickable(true);
                    buttonRestore.setClickable(true);
                }
            }
        }, START_ANIM_DELAY_IN_MS);

        // One step per icon plus a final step. With four icons, i runs 0 to 4, and step i fires at
        // 1000 + (i + 1) * 1000 ms, that is at 2, 3, 4, 5 and 6 seconds.
        for (int i = 0; i < (countIcons + 1); i++) {

            final int index = i;
            // Step i dims the icon that step i - 1 highlighted; for i = 0 there is no such icon,
            // so previousIndex is -1 and the dimming is skipped.
            final int previousIndex = i - 1;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // textDescType serves as the liveness check: once unbindView has run, a
                    // pending step does nothing.
                    if (textDescType != null) {
                        if (previousIndex >= 0) {
                            ImageView imageViewPreviousSelectedHighlightIcon = imageViews.get(previousIndex);
                            animateColorAndScale(imageViewPreviousSelectedHighlightIcon, colorSelected, colorNotSelected, MAXIMUM_ICON_SCALE_ON_ANIM, MINIMUM_ICON_SCALE_ON_ANIM);
                        }

                        if (index < countIcons) {
                            ImageView currentSelectedHighlightIcon = imageViews.get(index);
                            animateColorAndScale(currentSelectedHighlightIcon, colorNotSelected, colorSelected, MINIMUM_ICON_SCALE_ON_ANIM, MAXIMUM_ICON_SCALE_ON_ANIM);
                        } else {

                            // On the final step index equals countIcons, so every icon is animated
                            // from not selected to selected instead of a single one.
                            for (ImageView icon : imageViews) {
                                animateColorAndScale(icon, colorNotSelected, colorSelected, MINIMUM_ICON_SCALE_ON_ANIM, MAXIMUM_ICON_SCALE_ON_ANIM);
                            }
                        }

                        // index runs from 0 to countIcons, which is 0 to 4, so it stays within the
                        // five highlight texts.
                        int descHighlightId = descHighlightsIds.get(index);
                        textDescType.setText(descHighlightId);
                    }
                }
            }, START_ANIM_DELAY_IN_MS + (i + 1) * BETWEEN_STEPS_DELAY_IN_MS);
        }
    }

    /**
     * Interpolates color in HSV rather than RGB, moving each of the three components linearly with
     * the animated fraction and applying the result as a MULTIPLY filter. Scale follows the same
     * fraction; for example, at fraction 0.5 going from 1 to 1.4 the icon is at 1.2.
     */
    private void animateColorAndScale(final ImageView iconImageView, final int from, final int to, final float scaleFrom, final float scaleTo) {
        final float[] fromHsv = new float[3];
        final float[] toHsv = new float[3];

        Color.colorToHSV(from, fromHsv);
        Color.colorToHSV(to, toHsv);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
        anim.setDuration(ANIM_FADE_IN_OUT_DURATION_IN_MS);                              // for 500 ms
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animation_progress = animation.getAnimatedFraction();
                float[] hsv = {
                        fromHsv[0] + (toHsv[0] - fromHsv[0]) * animation_progress,
                        fromHsv[1] + (toHsv[1] - fromHsv[1]) * animation_progress,
                        fromHsv[2] + (toHsv[2] - fromHsv[2]) * animation_progress
                };
                int iconColor = Color.HSVToColor(hsv);
                // Relies on the drawable set by initAnimatedIcon, and builds a new filter for
                // every animation frame.
                iconImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));

                float calcScale = scaleFrom + animation_progress * (scaleTo - scaleFrom);

                iconImageView.setScaleX(calcScale);
                iconImageView.setScaleY(calcScale);
            }
        });
        anim.start();
    }

    private void animateOpacity(final View view, final float from, final float to) {
        // The 0..1 fraction is mapped linearly onto from..to; for example, from 0 to 1 at fraction
        // 0.25 gives alpha 0.25.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
        anim.setDuration(ANIM_OPACITY_DURATION_IN_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animation_progress = animation.getAnimatedFraction();

                float opacity = from + animation_progress * (to - from);

                view.setAlpha(opacity);
            }
        });
        anim.start();
    }

    private void initListeners() {
        buttonGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting fresh deletes the PHANTOM_STORAGE directory, which getOrCreateDirectory
                // may first create. It is the same directory whose backup file decides in
                // onCreateView whether restore is offered. Only then is WELCOME reported finished.
                final File phantomDir = MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE);
                if (phantomDir.exists()) {
                    FilesBl.deleteDir(phantomDir);
                }

                Bus.post(new StateFinishedEvent(getViewStateInOnBoarding()));
            }
        });

        buttonRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity fragmentActivity = getActivity();

                Intent intent = new Intent(fragmentActivity, RestoreActivity.class);

                // The restore path leaves the tab by starting RestoreActivity, and posts no
                // StateFinishedEvent.
                fragmentActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onStateViewAsTabSelected() {
        // do nothing
    }

    @Override
    public void showCantGoToNextStateError() {

    }

    private GifImageView gifWelcomeIntroForeground;

    /**
     * Number of frames delivered to the foreground GIF since the last showVideo; package-private,
     * and reset to 0 on each call.
     */
    int frameCounter = 0;

    /**
     * When frameCounter reaches this value, the foreground GIF is stopped rather than played on.
     */
    public static final int LAST_FRAME_MASK_APPEAR_INDEX = 41;

    public void showVideo() {
        Log.d(LOG_TAG, "showVideo");
        Context context = getContext();
        frameCounter = 0;

        // The callback returns each bitmap unchanged and serves only to count frames; it is set
        // before the GIF is loaded so counting starts with the first frame.
        gifWelcomeIntroForeground.setOnFrameAvailable(new GifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                frameCounter++;

                // The null check covers a frame arriving after unbindView cleared the field.
                if ((frameCounter == LAST_FRAME_MASK_APPEAR_INDEX) && (gifWelcomeIntroForeground != null)) {
                    gifWelcomeIntroForeground.stopAnimation();
                }

                return bitmap;
            }
        });

        GifLoaderHelper.loadGif(context, gifWelcomeIntroBackground, R.raw.gif_shield_background);
        GifLoaderHelper.loadGif(context, gifWelcomeIntroForeground, R.raw.gif_welcome_foreground);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_on_boarding_new_welcome, container, false);
        bindView(mainView);

        // Restore is offered only when the BACKUP database file exists inside PHANTOM_STORAGE; the
        // check runs once per view creation.
        if (new File(MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE), DatabaseType.BACKUP.getName()).exists()) {
            buttonRestore.setVisibility(View.VISIBLE);
        } else {
            buttonRestore.setVisibility(View.GONE);
        }

        // Button listeners are attached here, right after bindView; the animations wait for
        // onViewCreated because they need getView.
        initListeners();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    /**
     * Background GIF, loaded with the same shield resource that the ready tab uses.
     */
    private GifImageView gifWelcomeIntroBackground;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads both GIFs through showVideo and resets frameCounter; onPause clears
        // them again.
        showVideo();
    }

    private void clearVideo() {
        gifWelcomeIntroBackground.clear();
        gifWelcomeIntroForeground.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        clearVideo();

        Log.d(LOG_TAG, "onPause");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStartState();
    }
}
