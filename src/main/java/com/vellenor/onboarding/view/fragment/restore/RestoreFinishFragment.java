/*
 * Final restore screen: shows the code given to newInstance and, when the ready button is tapped,
 * uses it to set up secure preferences and the database. It then asks for the on-boarding
 * permissions and opens the phone dialer with that code. The code travels only through the
 * fragment arguments under PHANTOM_CODE. newInstance writes it there, and it is read both when the
 * view is built and on each tap. Views are bound in onCreateView and dropped in onDestroyView.
 */
package com.vellenor.onboarding.view.fragment.restore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellenor.bl.BaseBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.LetterSpacingTextView;
import com.vellenor.common.utils.permissions.PermissionsManager;
import com.vellenor.onboarding.R;
import com.wnafee.vector.compat.ResourcesCompat;

public class RestoreFinishFragment extends BaseFragment {

    private static final String PHANTOM_CODE = "PHANTOM_CODE";
    /**
     * Passed to setLetterSpacing on the code text each time the view is created.
     */
    public static final float LETTER_SPACING_PHANTOM_CODE = 3.0f;

    private LinearLayout goToDialer;
    private LetterSpacingTextView textPhantomCode;

    public RestoreFinishFragment() {
        // Required empty public constructor
    }

    private void bindView(@NonNull View rootView) {
        goToDialer = ((LinearLayout) rootView.findViewById(R.id.button_ready_to_go));
        textPhantomCode = ((LetterSpacingTextView) rootView.findViewById(R.id.text_phantom_code));
    }

    private void checkRequiredPermissions(@NonNull final String code) {
        // On failure only a toast is shown, and the preferences and database that openDialer set
        // up beforehand stay as they are.
        PermissionsManager.getInstance(getContext()).checkPermissionAndRun(PhantomUIState.ON_BOARDING, new PermissionsManager.PermissionCallbackAdapter() {
            @Override
            public void onFail() {
                super.onFail();
                ToastHelper.showToast(getContext(), R.string.text_toast_splash_permission_required_for_launch);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The database is closed before the app hands over to the dialer. The dial intent
                // carries the code as a tel URI, so code 1234 becomes tel:1234.
                BaseBl.closeDatabase(DatabaseType.DATABASE);
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + code));
                startActivity(dial);
            }
        });
    }

    private void initListeners() {
        goToDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no arguments the tap does nothing. Fragments built by newInstance always
                // have them.
                if (getArguments() != null) {
                    openDialer(getArguments().getString(PHANTOM_CODE));
                }
            }
        });
    }

    /**
     * The code is kept in the arguments rather than in a field, so it comes back with the fragment
     * when the system recreates it.
     */
    public static RestoreFinishFragment newInstance(@NonNull Context context, @NonNull String phantomCode) {
        Bundle args = new Bundle();
        args.putString(PHANTOM_CODE, phantomCode);
        return ((RestoreFinishFragment) instantiate(context,
                RestoreFinishFragment.class.getCanonicalName(), args));

    }

    /**
     * Preferences and the database handler are set up with the code first, and only then does the
     * permission check run. They are therefore in place whether or not permission is granted.
     */
    private void openDialer(@NonNull String code) {
        BaseBl.initSecureShearedPreference(getContext(), code);
        BaseBl.databaseHandler(getContext(), DatabaseType.DATABASE, code, true);
        checkRequiredPermissions(code);
    }

    private void unbindView() {
        goToDialer = null;
        textPhantomCode = null;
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

        View root = inflater.inflate(R.layout.fragment_restore_take_to_dialer, container, false);
        bindView(root);
        // Spacing is applied before the text is set. Without arguments the text view keeps
        // whatever the layout gives it.
        textPhantomCode.setLetterSpacing(LETTER_SPACING_PHANTOM_CODE);
        if (getArguments() != null) {
            textPhantomCode.setText(getArguments().getString(PHANTOM_CODE));
        }
        ((ImageView) root.findViewById(R.id.image_button_ready_to_go_icon_end)).
                setImageDrawable(ResourcesCompat.getDrawable(getContext(), R.drawable.icon_material_call_white));
        initListeners();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
