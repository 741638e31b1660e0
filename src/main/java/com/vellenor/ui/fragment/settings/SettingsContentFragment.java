package com.vellenor.ui.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.bl.SettingsBl;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.settings.OptionsCategory;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.BooleanOption;
import com.vellenor.common.entitys.settings.options.ButtonOption;
import com.vellenor.common.entitys.settings.options.IntOption;
import com.vellenor.common.entitys.settings.options.OneOfSeveralSpinnerOption;
import com.vellenor.common.entitys.settings.options.TextOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.event.common.ui.KeyBoardStateChangeEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.google.SubscribeSingleton;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.helper.ui.ActivityHelper;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.utils.ComponentEnum;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.ui.dialogs.list.SettingsDialogOneOfSeveralListAdapter;
import com.rey.material.widget.Switch;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Builds one row per settings option inside layoutSettings. Text and number rows save on focus
 * loss, switch and spinner rows save on change, and the keyboard state arrives through the event
 * bus.
 */
public class SettingsContentFragment extends BaseFragment {
  @Bind(R.id.layout_settings)
  protected LinearLayout layoutSettings;
  private boolean keyBoardIsOpen;
  private LayoutInflater layoutInflater;
  private static final String SHOW_NOTIFICATION = "SHOW_NOTIFICATIONS";
  private static final String HINT_SHARED_PREFERENCES_NAME = "HINT_SHARED_PREFERENCES_NAME";

  /**
   * Only the notification switch writes anything back. Clicks on other boolean switches change no
   * stored value.
   */
  public View buildBooleanItemOptionView(AbstractOption abstractOption) {
    BooleanOption booleanOption = (BooleanOption) abstractOption;
    View view = layoutInflater.inflate(R.layout.settings_item_boolean_option, null);
    setHeight(view, R.dimen.layout_settings_option_boolean_height_in_dp);
    getTextViewTitleOption(view, booleanOption.getName());
    Switch aSwitch = (Switch) view.findViewById(R.id.settings_switch);
    aSwitch.setOnClickListener(new SwitchClickListener(booleanOption, aSwitch));
    if (booleanOption.isValue()) {
      aSwitch.setChecked(true);
    } else {
      aSwitch.setChecked(false);
    }
    return view;
  }

  public View buildIntItemOptionView(AbstractOption abstractOption) {
    IntOption intOption = (IntOption) abstractOption;
    View view = layoutInflater.inflate(R.layout.settings_item_numeric_option, null);
    setHeight(view, R.dimen.layout_settings_option_numeric_height_in_dp);
    getTextViewTitleOption(view, intOption.getName());
    EditText editText = (EditText) view.findViewById(R.id.text_numeric_value_option);
    editText.setText("" + intOption.getValue());
    initListenersForTextAndIntOptions(view, editText, intOption);
    return view;
  }

  public View buildEditTextOptionView(AbstractOption abstractOption) {
    TextOption textOption = (TextOption) abstractOption;
    View textItemOptionView = layoutInflater.inflate(R.layout.settings_item_text_option, null);
    setHeight(textItemOptionView, R.dimen.layout_settings_option_text_height_in_dp);
    getTextViewTitleOption(textItemOptionView, textOption.getName());
    EditText editText =
        (EditText) textItemOptionView.findViewById(R.id.text_text_value_option);
    editText.setText(textOption.getValue());
    initListenersForTextAndIntOptions(textItemOptionView, editText, textOption);
    return textItemOptionView;
  }

  public View buildTextOptionView(AbstractOption abstractOption) {
    TextOption textOption = (TextOption) abstractOption;
    View textOptionView = layoutInflater.inflate(R.layout.settings_item_text_option, null);
    setHeight(textOptionView, R.dimen.layout_settings_option_text_height_in_dp);
    getTextViewTitleOption(textOptionView, textOption.getName());
    EditText editText = (EditText) textOptionView.findViewById(R.id.text_text_value_option);

    // The plan and version rows ignore the stored option value. Any other name leaves the field
    // with the layout's own text, and no edit listeners are attached in either case.
    if (textOption.getName().equals(SettingsConfig.USER_PLAN.getName())) {
      String option = "free";
      // Shows "subscribed" only when the subscription singleton reports privilege, and "free"
      // otherwise.
      if (SubscribeSingleton.getInstance(getContext()).isUserPrivilege()) {
        option = "subscribed";
      }
      editText.setText(option);
    } else if (textOption.getName().equals(SettingsConfig.VERSION.getName())) {
      editText.setText("4.1.4");
    }
    return textOptionView;
  }

  private View buildSpinnerOptionList(AbstractOption abstractOption) {
    OneOfSeveralSpinnerOption oneOfSeveralSpinnerOption =
        (OneOfSeveralSpinnerOption) abstractOption;
    View spinnerOptionList =
        layoutInflater.inflate(R.layout.settings_spinner_list_option, null);
    setHeight(spinnerOptionList, R.dimen.layout_settings_option_numeric_height_in_dp);
    String name = oneOfSeveralSpinnerOption.getName();
    getTextViewTitleOption(spinnerOptionList, name);

    Spinner spinner =
        (Spinner) spinnerOptionList.findViewById(R.id.delete_from_storage_spinner_options);
    ArrayAdapter arrayAdapter;
    // The options array is chosen by option name, so the stored value is an index into whichever
    // array matches. Only the delete-imported-files option uses its own list; all others use the
    // icon list.
    if (name.equals(SettingsConfig.DELETE_IMPORTED_FILES.getName())) {
      arrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.delete_from_storage_options,
          R.layout.spinner_item);
    } else {
      arrayAdapter = ArrayAdapter.createFromResource(getContext(), R.array.icon_options,
          R.layout.spinner_item);
    }
    spinner.setAdapter(arrayAdapter);
    // The stored selection is applied before the listener is attached, and animation is turned
    // off.
    spinner.setSelection(oneOfSeveralSpinnerOption.getValue(), false);
    spinner.setOnItemSelectedListener(new SpinnerItemListener(oneOfSeveralSpinnerOption));
    return spinnerOptionList;
  }

  /**
   * DEFAULT is always disabled first, then exactly one of DEFAULT or DIALER is enabled. For
   * example, isDark true ends with DEFAULT on, and false ends with DIALER on. DONT_KILL_APP keeps
   * the running process alive across the switch.
   */
  private void changeIconToPhantom(boolean isDark) {
    PackageManager packageManager = getContext().getPackageManager();
    packageManager.setComponentEnabledSetting(ComponentEnum.DEFAULT.getName(),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    if (isDark) {
      packageManager.setComponentEnabledSetting(ComponentEnum.DEFAULT.getName(),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    } else {
      packageManager.setComponentEnabledSetting(ComponentEnum.DIALER.getName(),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
  }

  /**
   * Full screen is turned off before the keyboard is shown. The context must be an Activity, so
   * this requires the fragment to be attached.
   */
  private void openKeyboard(Context context, EditText editText) {
    ActivityHelper.turnOffFullScreen(((Activity) context));
    KeyBoardHelper.show(context, editText);
  }

  /**
   * Mirrors openKeyboard by restoring full screen while hiding the keyboard.
   */
  private void closedKeyboard(Context context, EditText editText) {
    ActivityHelper.turnOnFullScreen(((Activity) context));
    KeyBoardHelper.hide(context, editText);
  }

  private TextView getTextViewTitleOption(View view, String text) {
    TextView textViewTitle = (TextView) view.findViewById(R.id.text_title_option);
    textViewTitle.setText(text);
    return textViewTitle;
  }

  public View buildHeaderView(String text, int resId) {
    View headerView = layoutInflater.inflate(resId, null);
    TextView view = (TextView) headerView.findViewById(R.id.text_title_header);
    view.setText(text);
    return headerView;
  }

  /**
   * getDimension returns pixels as a float, and the cast truncates it. For example, 48.75 becomes
   * 48.
   */
  private void setHeight(View view, int value) {
    view.setMinimumHeight((int) getResources().getDimension(value));
  }

  /**
   * Tapping the row, tapping the field and focusing the field all lead to the same edit flow.
   * Focus loss is where the value is committed.
   */
  private void initListenersForTextAndIntOptions(View view, EditText editText,
      AbstractOption abstractOption) {
    Context context = getContext();
    editText.setOnFocusChangeListener(new FocusChangeListener(abstractOption, context, editText));
    view.setOnClickListener(new IntItemOptionClick(editText));
    editText.setOnTouchListener(new EditTextTouchListener());
  }

  /**
   * setFocusable(false) drops focus from the field. setFocusableInTouchMode(true) makes it
   * focusable again for later taps, and the settings layout takes focus so no other field picks it
   * up.
   */
  private void hideKeyboardAndFocus(Activity activity) {
    View view = activity.getCurrentFocus();
    if (view != null && view instanceof EditText) {
      EditText editText = (EditText) view;
      editText.setFocusable(false);
      editText.setFocusableInTouchMode(true);
      layoutSettings.requestFocus();
    }
  }

  /**
   * Turns off both launcher components, so neither icon stays enabled. changeIconToPhantom then
   * re-enables one of them when needed.
   */
  private void hideIcon() {
    PackageManager packageManager = getContext().getPackageManager();
    packageManager.setComponentEnabledSetting(ComponentEnum.DEFAULT.getName(),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    packageManager.setComponentEnabledSetting(ComponentEnum.DIALER.getName(),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflater has to be stored and the views bound before filling, because the row builders
    // use layoutInflater and layoutSettings.
    layoutInflater = inflater;
    View root = inflater.inflate(R.layout.fragment_settings_content, container, false);
    ButterKnife.bind(this, root);
    List<OptionsCategory> settings = SettingsBl.getSettings(true);
    fillingSettingsOptions(settings);
    return root;
  }

  /**
   * Each category adds a header first and then its options, in list order. An empty option list
   * yields just the header.
   */
  public void fillingSettingsOptions(List<OptionsCategory> settings) {
    View view = null;
    int size = settings.size();
    for (int i = 0; i < size; i++) {
      OptionsCategory optionsCategory = settings.get(i);
      View headerView = buildHeaderView(optionsCategory.getName(),
          R.layout.settings_item_general_header);
      layoutSettings.addView(headerView);
      for (AbstractOption abstractOption : optionsCategory.getAbstractOptionList()) {
        TypeOption typeOption = abstractOption.getTypeOptionCategory();
        switch (typeOption) {
          case BOOLEAN:
            view = buildBooleanItemOptionView(abstractOption);
            break;
          case INT:
            view = buildIntItemOptionView(abstractOption);
            break;
          case EDIT_TEXT:
            view = buildEditTextOptionView(abstractOption);
            break;
          case TEXT:
            view = buildTextOptionView(abstractOption);
            break;
          case BUTTON:
            view = buildButtonOptionView(abstractOption);
            break;
          case ONE_OF_SEVERAL_SPINNER:
            view = buildSpinnerOptionList(abstractOption);
            break;
          default:
            break;
        }
        layoutSettings.addView(view);
      }
    }
  }

  private View buildButtonOptionView(AbstractOption abstractOption) {
    ButtonOption buttonOption = (ButtonOption) abstractOption;
    View buttonOptionView = layoutInflater.inflate(R.layout.settings_item_button_option, null);
    setHeight(buttonOptionView, R.dimen.layout_settings_option_boolean_height_in_dp);
    String tag = buttonOption.getName();
    getTextViewTitleOption(buttonOptionView, tag);
    Button button = (Button) buttonOptionView.findViewById(R.id.reset_button);
    Context context = getContext();
    button.setText(buttonOption.getValue());
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The button's label decides its action: "App Guide" clears the hint state. Any other
        // button label switches the main screen to cloud backup.
        if (tag.equals("App Guide")) {
          HintBarManager.getInstance(context).clear();
          Toast.makeText(context, "Tutorials will be showed again", Toast.LENGTH_LONG).show();
        }else {
          Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.CLOUD_BACKUP));
        }
      }
    });
    return buttonOptionView;
  }

  @Override public boolean handleOnBackPressed() {
    // Returns true only while the last keyboard event reported the keyboard as open.
    return keyBoardIsOpen;
  }

  public static SettingsContentFragment newInstance(Context context) {
    return (SettingsContentFragment) instantiate(context,
        SettingsContentFragment.class.getCanonicalName());
  }

  /**
   * Called through the event bus. When the keyboard closes, focus is pulled off any edited field
   * so its focus listener commits the text.
   */
  @Subscribe public void onEvent(KeyBoardStateChangeEvent keyBoardStateChangeEvent) {
    FragmentActivity activity = getActivity();
    keyBoardIsOpen = keyBoardStateChangeEvent.isOpen();
    if (!keyBoardIsOpen) {
      hideKeyboardAndFocus(activity);
    }
  }

  private class ButtonCancelSettingsDialogClick implements View.OnClickListener {
    private AlertDialog dialog;

    public ButtonCancelSettingsDialogClick(AlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override public void onClick(View v) {
      dialog.dismiss();
    }
  }

  /**
   * Copies the chosen entry into the target text view and closes the dialog. Nothing is persisted
   * here.
   */
  private class ItemOptionOneOfSeveralClickListener implements AdapterView.OnItemClickListener {
    private TextView textOneOfSeveralValueOption;
    private String[] values;
    private AlertDialog dialog;

    public ItemOptionOneOfSeveralClickListener(TextView textOneOfSeveralValueOption, String[] values,
        AlertDialog dialog) {
      this.textOneOfSeveralValueOption = textOneOfSeveralValueOption;
      this.values = values;
      this.dialog = dialog;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String value = values[position];
      textOneOfSeveralValueOption.setText(value);
      dialog.dismiss();
    }
  }
  private class SpinnerItemListener implements AdapterView.OnItemSelectedListener{
    private OneOfSeveralSpinnerOption oneOfSeveralSpinnerOption;

    public SpinnerItemListener(OneOfSeveralSpinnerOption oneOfSeveralSpinnerOption) {
      this.oneOfSeveralSpinnerOption = oneOfSeveralSpinnerOption;
    }

    /**
     * position is stored directly as the option value, so it must line up with the order of the
     * array resource chosen for the spinner.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      oneOfSeveralSpinnerOption.setValue(position);
      SettingsBl.updateSettings(oneOfSeveralSpinnerOption,DatabaseType.DATABASE);
      if (oneOfSeveralSpinnerOption.getName().equals(SettingsConfig.DELETE_IMPORTED_FILES.getName())){
        // Choosing index 1 for delete-imported-files also resets the companion
        // DELETE_IMPORTED_FILES_STATE entry to 0.
        if (oneOfSeveralSpinnerOption.getValue() == 1){
          SettingsBl.updateSettings(
              new OneOfSeveralSpinnerOption(SettingsConfig.DELETE_IMPORTED_FILES_STATE.getName(),0,SettingsCategory.NONE)
              ,DatabaseType.DATABASE);
        }

      }else {
        SettingsBl.updateSettings(oneOfSeveralSpinnerOption,DatabaseType.DATABASE);
        // Icon choices: 0 keeps DEFAULT as the launcher entry and 1 switches to DIALER. 2 hides
        // both, with a different dialog. Other indexes only save the value.
        if (oneOfSeveralSpinnerOption.getValue() == 0){
          DialogType.ICON_TIME.startDialog(getActivity());
          hideIcon();
          changeIconToPhantom(true);
        }else if (oneOfSeveralSpinnerOption.getValue() == 1){
          DialogType.ICON_TIME.startDialog(getActivity());
          hideIcon();
          changeIconToPhantom(false);
        }else if (oneOfSeveralSpinnerOption.getValue() == 2){
          DialogType.ICON.startDialog(getActivity());
          hideIcon();
        }
      }

    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }
  }

  private class OneOfSeveralItemOptionClick implements View.OnClickListener {
    private TextView textOneOfSeveralValueOption;
    private String[] items;
    private final Runnable clickCallback;

    public OneOfSeveralItemOptionClick(TextView textOneOfSeveralValueOption, String[] items,
        Runnable clickCallback) {
      this.textOneOfSeveralValueOption = textOneOfSeveralValueOption;
      this.items = items;
      this.clickCallback = clickCallback;
    }

    @Override public void onClick(View v) {
      showSettingsOptionOneOfSeveralDialog(textOneOfSeveralValueOption, items);
      clickCallback.run();
    }
  }

  private class SwitchClickListener implements View.OnClickListener {
    private BooleanOption booleanOption;
    private Switch aSwitch;

    public SwitchClickListener(BooleanOption booleanOption, Switch aSwitch) {
      this.booleanOption = booleanOption;
      this.aSwitch = aSwitch;
    }

    @Override public void onClick(View v) {
      // Acts only for the notifications option, and only when the switch state differs from the
      // stored value. A click that leaves the state unchanged writes nothing. The new value goes
      // both to the settings database and to the app preferences that NotificationsService reads.
      if (booleanOption.getName().equals(SettingsConfig.ACTIVE_NOTIFICATIONS.getName())
          && aSwitch.isChecked() != booleanOption.getValue()) {
        booleanOption.setValue(!booleanOption.getValue());
        SettingsBl.updateSettings(booleanOption,DatabaseType.DATABASE);
        SharedPrefUtil.getInstance(getContext()).putBoolean(SHOW_NOTIFICATION, booleanOption.getValue());
      }
    }
  }

  private class EditTextTouchListener implements View.OnTouchListener {
    /**
     * Returning true consumes the touch, so the EditText's own touch handling does not run; the
     * field is focused and the keyboard opened here instead.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
      if (v instanceof EditText) {
        EditText editText = (EditText) v;
        editText.requestFocus();
        Context context = getContext();
        openKeyboard(context, editText);
        return true;
      }
      return false;
    }
  }

  private class IntItemOptionClick implements View.OnClickListener {
    private EditText editText;

    public IntItemOptionClick(EditText editText) {
      this.editText = editText;
    }

    @Override public void onClick(View v) {
      editText.requestFocus();
      Context context = getContext();
      openKeyboard(context, editText);
    }
  }

  /**
   * Remembers the value at focus gain and commits on focus loss. Empty or whitespace-only input is
   * rejected by restoring the remembered value.
   */
  private class FocusChangeListener implements View.OnFocusChangeListener {
    private String lastValue;
    private AbstractOption abstractOption;
    private Context context;
    private EditText editText;

    public FocusChangeListener(AbstractOption abstractOption, Context context, EditText editText) {
      this.abstractOption = abstractOption;
      this.context = context;
      this.editText = editText;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
      EditText editText = (EditText) v;
      // Runs on every focus change. Text options get the Enter-key handler each time, which
      // replaces any earlier key listener.
      installActionListenerForSendButton(editText, abstractOption);
      if (hasFocus) {
        // Text and int values are read; for other option types lastValue is null.
        lastValue = getValueFromOption(abstractOption);
      } else {
        // The text is trimmed first. For example, "  abc " is stored as "abc", and input of only
        // spaces counts as empty.
        String text = getTextFromEditText(editText);
        if (text.equals("")) {
          setValueInOption(abstractOption, lastValue);
          editText.setText(lastValue);
        } else {
          setValueInOption(abstractOption, text);
          SettingsBl.updateSettings(abstractOption, DatabaseType.DATABASE);
          editText.setText(text);
          lastValue = text;
        }
        closedKeyboard(context, editText);
      }
    }

    public void installActionListenerForSendButton(EditText editText,
        AbstractOption abstractOption) {
      if (abstractOption instanceof TextOption) {
        editText.setKeyListener(new OnKeyActionListener());
      }
    }

    private String getValueFromOption(AbstractOption abstractOption) {
      String value = null;
      if (abstractOption instanceof TextOption) {
        value = ((TextOption) abstractOption).getValue();
      } else if (abstractOption instanceof IntOption) {
        value = "" + ((IntOption) abstractOption).getValue();
      }
      return value;
    }

    private String getTextFromEditText(EditText editText) {
      return editText.getText().toString().trim();
    }

    private void setValueInOption(AbstractOption abstractOption, String text) {
      // Numeric rows take only digits (at most 9, see settings_item_numeric_option), so the text
      // parses as an int.
      if (abstractOption instanceof TextOption) {
        ((TextOption) abstractOption).setValue(text);
      } else if (abstractOption instanceof IntOption) {
        ((IntOption) abstractOption).setValue(Integer.parseInt(text));
      }
    }

    private class OnKeyActionListener implements KeyListener {
      @Override public int getInputType() {
        return InputType.TYPE_TEXT_FLAG_MULTI_LINE;
      }

      @Override
      public boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        // Enter is consumed and ends the edit, so no newline is inserted.
        if (i == KeyEvent.KEYCODE_ENTER) {
          action();
          return true;
        }
        return false;
      }

      @Override public boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return false;
      }

      @Override public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return false;
      }

      @Override public void clearMetaKeyState(View view, Editable editable, int i) {

      }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          action();
          return true;
        }
        return false;
      }
    }

    /**
     * An empty input falls back to the last accepted value. Dropping focusability clears focus,
     * which lets the focus listener commit. Focus in touch mode is then re-enabled so the field
     * can be tapped again.
     */
    private void action() {
      String text = getTextFromEditText(editText);
      if (text.equals("")) {
        editText.setText(lastValue);
      } else {
        lastValue = text;
      }
      editText.setFocusable(false);
      editText.setFocusableInTouchMode(true);
    }
  }

  public void showSettingsOptionOneOfSeveralDialog(TextView textOneOfSeveralValueOption,
      String[] items) {
    Context context = getContext();
    View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.settings_dialog_layout, null);
    ListView listView = (ListView) dialogView.findViewById(R.id.list_item_dialog);
    Button button = (Button) dialogView.findViewById(R.id.button_cancel);
    listView.setDividerHeight(0);
    listView.setDivider(null);
    listView.setAdapter(new SettingsDialogOneOfSeveralListAdapter(context,items));
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialogView);
    // The item and cancel listeners are attached after show() because both need the created
    // dialog.
    AlertDialog dialog = builder.show();
    setOnClickItemListenerForSettingsDialog(listView, textOneOfSeveralValueOption,items ,dialog);
    setOnClickListenerForButtonCancelSettingsDialog(button, dialog);
  }

  private void setOnClickListenerForButtonCancelSettingsDialog(Button button,
      AlertDialog dialog) {
    button.setOnClickListener(new ButtonCancelSettingsDialogClick(dialog));
  }

  private void setOnClickItemListenerForSettingsDialog(ListView listView,
      TextView textOneOfSeveralValueOption,String[] items , AlertDialog dialog) {
    listView.setOnItemClickListener(new ItemOptionOneOfSeveralClickListener(textOneOfSeveralValueOption, items, dialog));
  }

  public void setRemoteWipeDialog(final Runnable okCallback, final Runnable cancelCallback) {
    final Context context = getContext();
    LayoutInflater inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.remote_wipe_dialog, null);

    final EditText enterRemoteWipePassword =
        (EditText) view.findViewById(R.id.enter_remote_wipe);
    final EditText reEnterRemoteWipePassword =
        (EditText) view.findViewById(R.id.renter_remote_wipe);
    final String emptyErrorMessage =
        context.getString(R.string.edit_text_error_empty);
    final String notEqualMessage = context.getString(R.string.password_not_equal_error);
    // Each field clears its own error as soon as its text changes.
    enterRemoteWipePassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        enterRemoteWipePassword.setError(null);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    reEnterRemoteWipePassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        reEnterRemoteWipePassword.setError(null);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // autoDismiss(false) keeps the dialog open after a failed check. The positive handler
    // dismisses it only on success.
    new MaterialDialog.Builder(context)
        .customView(view, true)
        .title(R.string.text_dialog_remote_wipe_title)
        .titleColorRes(R.color.text_white)
        .backgroundColorRes(R.color.background_gray)
        .autoDismiss(false)
        .positiveColorRes(R.color.text_gray)
        .neutralColorRes(R.color.text_gray)
        .positiveText(R.string.text_confirm_remote_wipe_password)
        .neutralText(R.string.text_cancel_remote_wipe_password)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog,
              DialogAction which) {
            // Only one error is shown at a time: first entry empty, then second entry empty, then
            // a mismatch. The comparison is exact, with no trimming.
            if (enterRemoteWipePassword.getText().toString().isEmpty()) {
              enterRemoteWipePassword.setError(emptyErrorMessage);
            } else if (reEnterRemoteWipePassword.getText().toString().isEmpty()) {
              reEnterRemoteWipePassword.setError(emptyErrorMessage);
            } else if (!enterRemoteWipePassword.getText().toString().equals(reEnterRemoteWipePassword.getText().toString())) {
              reEnterRemoteWipePassword.setError(notEqualMessage);
            } else {
              // okCallback runs before the password is saved. Either callback may be null.
              if (okCallback != null) {
                okCallback.run();
              }
              SettingsBl.setNewSettings(SettingsConfig.REMOTE_WIPE_PASSWORD.getName(),
                  enterRemoteWipePassword.getText().toString(), TypeOption.TEXT,
                  SettingsCategory.NONE,DatabaseType.DMZ);
              dialog.dismiss();
            }
          }
        })
        .onNeutral(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog,
              DialogAction which) {
            if (cancelCallback != null) {
              cancelCallback.run();
            }
            dialog.hide();
          }
        }).show();
  }

}
