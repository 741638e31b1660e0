/*
 * Shows a screen with one button that starts OnBoardingActivity from the hosting activity.
 * onCreateView inflates the layout, binds the button and attaches its click listener, in that
 * order, because the listener is set on the bound field. onDestroyView clears the field again, and
 * the next onCreateView binds it afresh.
 */
package com.vellenor.onboarding.view.fragment.restore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.onboarding.OnBoardingActivity;
import com.vellenor.onboarding.R;

public class NoBackupFragment extends BaseFragment {

    /**
     * Set by bindView and cleared by unbindView, so it is non-null only while the fragment's view
     * exists.
     */
    private Button goToOnBoarding;

    public NoBackupFragment() {
        // Required empty public constructor
    }

    private void bindView(@NonNull View rootView) {
        goToOnBoarding = ((Button) rootView.findViewById(R.id.go_on_boarding));
    }

    private void initListeners() {
        goToOnBoarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity without finishing the current one, so the host stays below
                // it on the back stack.
                getActivity().startActivity(new Intent(getActivity(),OnBoardingActivity.class));
            }
        });
    }

    /**
     * Builds the fragment through instantiate with an empty Bundle, so getArguments returns an
     * empty bundle rather than null.
     */
    public static NoBackupFragment newInstance(@NonNull Context context) {
        return ((NoBackupFragment) instantiate(context,
                NoBackupFragment.class.getCanonicalName(), new Bundle()));

    }

    private void unbindView() {
        goToOnBoarding = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_error_no_local_backup,container, false);
        bindView(root);
        initListeners();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
