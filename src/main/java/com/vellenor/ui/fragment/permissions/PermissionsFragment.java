/*
 * Shows an explanation screen before asking for permissions. onCreateView inflates the layout,
 * binds the views, sets up the back arrow and reads the request code, explanation text, permission
 * array and state name from the fragment arguments. It then wires the accept button to post a
 * NeedRequestPermissionsEvent on Bus and fills in the text and title. The view references are
 * cleared again in onDestroy.
 */
package com.vellenor.ui.fragment.permissions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenor.R;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;
import com.vellenor.common.utils.permissions.NeedRequestPermissionsEvent;

public class PermissionsFragment extends BaseFragment {

    private final static String SCREEN_TYPE = "SCREEN_TYPE";
    private final static String UI_STATE = "SCREEN_TYPE";

    private TextView textViewPermissions;    // Текст с разрешением
    private Button acceptButton;             // Запросить разрешение
    private ImageView imageView;             // Картинка
    private ActionBarStripeActionsViewNewUI actionBar;     // Верхняя панель

    private String UIStateName;
    private String permissionsText;
    private String [] permissions;
    private int requestCode;

    /**
     * Looks up the views in the freshly inflated layout. It must run before initActionBar and
     * calculatePermissionsText, because both dereference these fields.
     */
    private void bindView(View view) {
        acceptButton          = (Button) view.findViewById(R.id.accept_button);
        imageView             = (ImageView) view.findViewById(R.id.image_explanation);
        textViewPermissions   = (TextView) view.findViewById(R.id.explanation);
        actionBar             = (ActionBarStripeActionsViewNewUI) view.findViewById(R.id.action_bar_share_stripe_actions);
    }

    /**
     * The text and the title change only when the arguments supplied a text; otherwise the
     * layout's defaults stay. The title is the permissions title resource formatted with
     * UIStateName.
     */
    private void calculatePermissionsText() {
        if (permissionsText != null) {
            textViewPermissions.setText(permissionsText);
            if (actionBar != null) {
                actionBar.initTitle(String.format(getResources().getString(R.string.permissions_explanation_text_title), UIStateName));
            }
        }
    }

    private void initActionBar() {
        // Colors and states are paired by index: BLUE goes with NOT_PRESSED and BLUE_PRESSED with
        // PRESSED.
        VectorDrawablesHelper.VectorColor[] colors = { VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED };
        VectorDrawablesHelper.VectorState[] states = { VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED };
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.ARROW_LEFT, colors, states, new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        }));
    }

    /**
     * The bundle becomes the fragment's arguments, so it must carry the keys read in onCreateView.
     */
    public static PermissionsFragment newInstance(Context context, Bundle bundle) {
        return (PermissionsFragment) instantiate(context, PermissionsFragment.class.getCanonicalName(), bundle);
    }

    /**
     * Drops the view references so the fragment holds no views after it is destroyed.
     */
    private void unBindView() {
        acceptButton          = null;
        imageView             = null;
        textViewPermissions   = null;
        actionBar             = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permissions_fragment, container, false);
        bindView(view);

        initActionBar();

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: requestCode 0 and null text,
        // permissions and state name.
        if (bundle != null) {
            requestCode     = bundle.getInt("PERMISSION_REQUEST_CODE");
            permissionsText = bundle.getString("PERMISSION_TEXT");
            permissions     = bundle.getStringArray("PERMISSION_KEY");
            UIStateName     = bundle.getString("UI_STATE_NAME");
        }

        // После нажатия на кнопку Принять отправляется событие запроса разрешений
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no permission array the click does nothing, so no empty request is posted.
                if (permissions != null) {
                    Bus.post(new NeedRequestPermissionsEvent(requestCode, permissions));
                }
            }
        });

        // Runs after the arguments are read, because it depends on permissionsText and
        // UIStateName.
        calculatePermissionsText();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unBindView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
