/*
 * Code-entry tab of the onboarding pager: the user types a code into one EditText, and the tab
 * reports its progress on the event bus. Every text change clears the error look and posts
 * StateNotReadyToFinishEvent below six characters, or StateReadyToFinishEvent for six to fifteen.
 * The keyboard Done action posts StateFinishedEvent once there are at least six characters, and
 * otherwise turns the error look on and refocuses the field. Selection menus and long presses on
 * the field are suppressed. Focus and keyboard return through delayed handler posts when the tab
 * is selected, becomes visible or is tapped, the keyboard is hidden on pause, and a
 * StartTutorialAgainEvent clears the code and reopens the keyboard.
 */
package com.vellenor.onboarding.view.fragment.onBoarding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.ActivityHelper;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.onboarding.R;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.event.StartTutorialAgainEvent;
import com.vellenor.onboarding.event.StateFinishedEvent;
import com.vellenor.onboarding.event.StateNotReadyToFinishEvent;
import com.vellenor.onboarding.event.StateReadyToFinishEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Вкладка установки кода доступа к приложению.
 * Код должен состоять не менее чем из шести символов.
 */
public class TabCodeFragment extends BaseTabFragment
{
    private static final String LOG_TAG = TabCodeFragment.class.getCanonicalName();

    //для запуска клавиатуры
    public static final int DELAY_BEFORE_SHOW_KEYBOARD_IN_MS = 200;
    /**
     * Delay used by requestFocusForEnterCode before it calls requestFocusWithoutDelay. Together
     * with the 200 ms keyboard delay inside that method, the keyboard appears about 400 ms after
     * the call.
     */
    public static final int DELAY_FOR_REQUEST_FOCUS_IN_MS = 200;

    /**
     * Argument key under which newInstance stores the digit count.
     */
    private static final String KEY_COUNT_NUMBERS = "KEY_COUNT_NUMBERS";

    /**
     * Upper bound for a code counted as ready. The minimum of 6 is written inline in
     * checkIsCodeFull, afterTextChange and onEditorAction, so changing it means editing all three
     * places.
     */
    private static final int DIGIT_MAX_LENGTH = 15;

    //editTextCode выводит цифры
    private EditText editTextCode;

    private LinearLayout layoutCodePanel;

    //textViewError показывает ошибку
    private TextView textViewError;

    private TextView textPhantomCode;

    //callback для TexView, чтобы убрать всплывающее меню
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
    {
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            return false;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode)
        {
        }
    };

    /**
     * Связывание
     */
    private void bindViews(View rootV)
    {
        // Each cast requires fragment_on_boarding_new_tab_set_code to declare that id with that
        // view type.
        editTextCode = (EditText) rootV.findViewById(R.id.edit_text_code);
        layoutCodePanel = (LinearLayout) rootV.findViewById(R.id.layout_edit_text_panel);
        textViewError = (TextView) rootV.findViewById(R.id.text_error);
        textPhantomCode = (TextView) rootV.findViewById(R.id.text_phantom_code);
    }

    /**
     * Если длина кода от минимальной до максимальной, то шлём состояние готовности переключаться вправо
     */
    private void checkIsCodeFull()
    {
        // Example: 8 characters satisfies both bounds and posts the ready event; 16 characters
        // fails the upper bound and posts nothing at all.
        int length = editTextCode.length();
        boolean isLengthMoreThanMinValue = length >= 6;
        boolean isLengthSmallerThanMaxValue = length <= DIGIT_MAX_LENGTH;

        boolean isStateFinished = isLengthMoreThanMinValue && isLengthSmallerThanMaxValue;

        if (isStateFinished)
        {
            Bus.post(new StateReadyToFinishEvent(OnBoardingScreenState.SET_CODE));
        }
    }

    /**
     * Новый instance
     *
     * @param context      контекст
     * @param countNumbers количество цифр, кладётся в аргументы фрагмента
     * @return новый фрагмент
     */
    public static TabCodeFragment newInstance(Context context, int countNumbers)
    {
        String fragmentName = TabCodeFragment.class.getCanonicalName();

        Bundle args = new Bundle();
        // The count travels in the fragment arguments, so it survives the framework recreating the
        // fragment.
        args.putInt(KEY_COUNT_NUMBERS, countNumbers);

        return (TabCodeFragment) BaseUIFragment.instantiate(context, fragmentName, args);
    }

    private void requestFocusWithoutDelay()
    {
        // The activity and context are captured now for use inside the delayed runnable.
        final FragmentActivity activity = getActivity();

        Log.w(LOG_TAG, "requestFocusForEnterCode postDelayed");
        final Context context = getContext();

        // A tab that has left its activity, as after a rotation, has no keyboard to show.
        if (context == null)
        {
            return;
        }

        if (editTextCode != null)
        {
            // Makes the field enabled and focusable, including in touch mode, before the keyboard
            // is requested for it.
            editTextCode.setEnabled(true);
            editTextCode.setClickable(false);
            editTextCode.setFocusableInTouchMode(true);
            editTextCode.setFocusable(true);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 200 ms later on the main thread. It uses the context and activity captured
                // before the delay.
                KeyBoardHelper.show(context, editTextCode);

                ActivityHelper.turnOffFullScreen(activity);
            }
        }, DELAY_BEFORE_SHOW_KEYBOARD_IN_MS);
    }

    private void unbindView()
    {
        // Drops the panel, error and phantom-code views when the view is destroyed.
        layoutCodePanel = null;
        textViewError = null;
        textPhantomCode = null;
    }

    /**
     * Вызывается всякий раз, когда мы меняем текст и проверяет код на допустимые правила
     *
     * @param editText - текущее поле
     */
    public void afterTextChange(EditText editText)
    {
        // Example trace: 5 characters posts not-ready; 6 calls checkIsCodeFull, which posts ready;
        // 20 calls checkIsCodeFull, which posts nothing.
        int length = editText.getText().toString().length();

        Log.d(LOG_TAG, "afterTextChange " + length);
        if (length < 6)
        {
            //Код слишком короткий, дальше двигаться нельзя
            Bus.post(new StateNotReadyToFinishEvent(OnBoardingScreenState.SET_CODE));
        }
        else if (length >= 6)
        {
            checkIsCodeFull();
        }
        else if (length == DIGIT_MAX_LENGTH)
        {
            checkIsCodeFull();
        }
        else if (length > DIGIT_MAX_LENGTH)
        {
            checkIsCodeFull();
        }
    }

    /**
     * Собираем код в строку
     */
    public String calculateCode()
    {
        // Returns the raw field text, which is empty when nothing has been typed.
        String setPasswordCode = editTextCode.getText().toString();
        Log.d(LOG_TAG, "calculateCode " + setPasswordCode.length());
        return setPasswordCode;
    }

    /**
     * Удаляем все данные
     */
    public void clearCode()
    {
        Log.d(LOG_TAG, "clearCode");
        // Setting empty text fires the TextWatcher. It hides the error and posts
        // StateNotReadyToFinishEvent, because length 0 is below 6.
        editTextCode.setText("");
    }

    @Override
    public OnBoardingScreenState getViewStateInOnBoarding()
    {
        return OnBoardingScreenState.SET_CODE;
    }

    /**
     * Скрываем ошибку, когда нельзя двигаться дальше по стейтам
     */
    @Override
    public void hideCantGoToNextStateError()
    {
        // Needs an attached fragment to resolve the colours.
        Resources resources = getResources();

        int colorNormal = resources.getColor(R.color.color_common_new_blue);
        int colorWhite = resources.getColor(R.color.color_white);

        // GONE removes the error line from the layout entirely, unlike INVISIBLE.
        textViewError.setVisibility(View.GONE);
        textPhantomCode.setTextColor(colorNormal);
        editTextCode.setTextColor(colorWhite);
    }

    @Override
    public void initStartState()
    {
        Log.d(LOG_TAG, "initStartState");

        // A new watcher is added each time onViewCreated runs, on the freshly inflated field.
        editTextCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Typing always clears the error look first, and only then does the length check
                // post its event.
                hideCantGoToNextStateError();
                afterTextChange(editTextCode);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        editTextCode.setCustomSelectionActionModeCallback(actionModeCallback);
        editTextCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean isHandled = false;

                // Other IME actions fall through with isHandled false.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    int length = editTextCode.length();

                    if (length >= 6)
                    {
                        // Returning true consumes the Done action, so the IME does not apply its
                        // default handling.
                        Bus.post(new StateFinishedEvent(getViewStateInOnBoarding()));
                        isHandled = true;
                    }
                    else
                    {
                        // Done with fewer than six characters is not reported as handled. Focus is
                        // requested now and again after 200 ms, and then the error look is
                        // switched on.
                        editTextCode.requestFocus();

                        requestFocusForEnterCode();
                        showCantGoToNextStateError();
                    }
                }

                Log.d(LOG_TAG, "onEditorAction handled " + isHandled);
                return isHandled;
            }
        });
        editTextCode.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Consuming the long press keeps it from starting text selection.
                return true;
            }
        });
        editTextCode.setMovementMethod(null);
        editTextCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the field re-enables it and shows the keyboard after 200 ms.
                requestFocusWithoutDelay();
            }
        });
    }

    @Override
    public boolean isFinished()
    {
        //Если в editTextCode что-то введено
        boolean isEditTextCodeInputMade = !editTextCode.getText().toString().isEmpty();

        // Any non-empty text counts as finished here; the 6 to 15 length rule is not applied in
        // this method.
        return isEditTextCodeInputMade;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_on_boarding_new_tab_set_code, container, false);
        // A tap anywhere on the tab's root view also brings back focus and the keyboard.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestFocusWithoutDelay();
            }
        });


        bindViews(rootView);

        int color = getResources().getColor(R.color.color_common_new_blue);
        // mutate gives this field its own drawable state, so the blue tint does not spread to
        // other views that share the same background drawable.
        editTextCode.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        unbindView();
    }

    @Subscribe
    public void onEvent(StartTutorialAgainEvent event)
    {
        // The code is cleared first, so the TextWatcher posts not-ready before the keyboard is
        // requested again.
        clearCode();
        showKeyboardForSetCode();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Hides the keyboard whenever this tab pauses, so it does not stay open over other
        // screens.
        KeyBoardHelper.hide(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStateViewAsTabSelected()
    {
        // Called when the pager reaches this tab, and it brings up the keyboard for the code.
        requestFocusWithoutDelay();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here, after onCreateView has bound editTextCode.
        initStartState();
    }

    public void requestFocusForEnterCode()
    {
        Log.w(LOG_TAG, "requestFocusForEnterCode");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                requestFocusWithoutDelay();
            }
        }, DELAY_FOR_REQUEST_FOCUS_IN_MS);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        //При показе вкладки возвращаем фокус на поле ввода кода
        if (isVisibleToUser && editTextCode != null && !editTextCode.isFocused())
        {
            editTextCode.requestFocus();

            requestFocusForEnterCode();
        }
    }

    /**
     * Показать ошибку, когда нельзя двигаться дальше по стейтам
     */
    @Override
    public void showCantGoToNextStateError()
    {
        Resources resources = getResources();

        @ColorInt
        int colorError = resources.getColor(R.color.color_common_new_red);

        // The error line appears, and both the phantom code and the typed code turn red, until the
        // next text change calls hideCantGoToNextStateError.
        textViewError.setVisibility(View.VISIBLE);
        textPhantomCode.setTextColor(colorError);
        editTextCode.setTextColor(colorError);
    }

    public void showKeyboardForSetCode()
    {
        // Same path as a tap or a tab selection: the field is re-enabled and the keyboard is shown
        // after 200 ms.
        requestFocusWithoutDelay();
    }
}
