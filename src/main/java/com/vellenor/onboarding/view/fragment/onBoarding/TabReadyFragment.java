/*
 * Shows the last onboarding tab: a code handed in from outside, a shield GIF and two actions. The
 * view is inflated and bound in onCreateView. Listeners are attached from onViewCreated through
 * initStartState. The GIF is loaded on each resume and cleared on each pause, and every view field
 * is nulled in onDestroyView. Both actions reach the rest of onboarding only by posting Bus
 * events: one asks for the tutorial again, the other reports the READY state as finished.
 */
package com.vellenor.onboarding.view.fragment.onBoarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.event.common.ui.KeyBoardStateChangeEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.GifLoaderHelper;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.ui.view.LetterSpacingTextView;
import com.vellenor.onboarding.R;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.event.StartTutorialAgainEvent;
import com.vellenor.onboarding.event.StateFinishedEvent;
import com.wnafee.vector.compat.ResourcesCompat;

import org.greenrobot.eventbus.Subscribe;

public class TabReadyFragment extends BaseTabFragment {
    /**
     * Spacing given to the LetterSpacingTextView holding the code, applied once in initStartState.
     */
    public static final float LETTER_SPACING_PHANTOM_CODE = 3f;

    @SuppressWarnings("UnusedDeclaration")
    private static final String LOG_TAG = TabReadyFragment.class.getCanonicalName();
    /**
     * These view fields hold values only between onCreateView and onDestroyView; outside that
     * window they are null, so any method touching them must run while the view exists.
     */
    private GifImageView gifShieldView;
    private LetterSpacingTextView textPhantomCode;
    private LinearLayout buttonReadyToGo;
    private TextView textChangePhantomCode;

    private void bindView(View mainContent) {
        textPhantomCode = (LetterSpacingTextView) mainContent.findViewById(R.id.text_phantom_code);
        buttonReadyToGo = (LinearLayout) mainContent.findViewById(R.id.button_ready_to_go);
        textChangePhantomCode = (TextView) mainContent.findViewById(R.id.text_change_code);
        gifShieldView = ((GifImageView) mainContent.findViewById(R.id.gif_phantom_background));
    }

    public static TabReadyFragment newInstance(Context context) {
        // Built by class name through the framework's instantiate with no arguments bundle, so the
        // fragment carries no creation parameters.
        return (TabReadyFragment) instantiate(context, TabReadyFragment.class.getCanonicalName());
    }

    /**
     * Drops references to the destroyed view hierarchy so the fragment instance, which can outlive
     * its view, does not hold on to it.
     */
    private void unbindView() {
        textPhantomCode = null;
        buttonReadyToGo = null;
        textChangePhantomCode = null;
        gifShieldView = null;
    }

    @Override
    public OnBoardingScreenState getViewStateInOnBoarding() {
        return OnBoardingScreenState.READY;
    }

    @Override
    public void hideCantGoToNextStateError() {

    }

    @Override
    public void initStartState() {
        // Tapping the change-code text does nothing locally; it only posts a request to run the
        // tutorial again.
        textChangePhantomCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bus.post(new StartTutorialAgainEvent());
            }
        });
        Log.d(LOG_TAG, " letterSpacing " + LETTER_SPACING_PHANTOM_CODE);
        textPhantomCode.setLetterSpacing(LETTER_SPACING_PHANTOM_CODE);
        buttonReadyToGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries READY from getViewStateInOnBoarding so listeners know which
                // state ended; the click is then logged to Communicator.
                Bus.post(new StateFinishedEvent(getViewStateInOnBoarding()));
                Communicator.logOnBoardingScreen(getContext(), "ready_to_go_clicked");
            }
        });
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
        View mainContent = inflater.inflate(R.layout.fragment_on_boarding_new_tab_ready, container, false);
        bindView(mainContent);

        Context context = getContext();

        final ImageView buttonReadyToGoIcon = (ImageView) mainContent.findViewById(R.id.image_button_ready_to_go_icon_end);
        // The end icon of the ready button is set here in code through the vector-compat
        // ResourcesCompat.
        Drawable iconNextStepDrawable = ResourcesCompat.getDrawable(context, R.drawable.icon_material_call_white);

        buttonReadyToGoIcon.setImageDrawable(iconNextStepDrawable);
        return mainContent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are cleared only after super has torn down the view.
        unbindView();
    }

    @Subscribe
    public void onEvent(KeyBoardStateChangeEvent event) {
        // Only logs the keyboard change; the tab takes no action on it.
        Log.d(LOG_TAG, "onEvent KeyBoardStateChangeEvent " + event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the GIF while paused; onResume loads it again, so the two must stay paired.
        gifShieldView.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        GifLoaderHelper.loadGif(getContext(), gifShieldView, R.raw.gif_shield_background);
    }

    @Override
    public void onStateViewAsTabSelected() {
        // Hides the soft keyboard whenever this tab becomes the selected one.
        KeyBoardHelper.hide(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here, after onCreateView has bound the fields that initStartState
        // uses.
        initStartState();
    }

    @Override
    public void showCantGoToNextStateError() {

    }

    /**
     * Must be called while the view exists, since textPhantomCode is null before onCreateView and
     * after onDestroyView; the code is shown as given, with the spacing set in initStartState.
     */
    public void showPhantomCode(String code) {
        Log.d(LOG_TAG, "showPhantomCode " + code);

        textPhantomCode.setText(code);
    }
}
