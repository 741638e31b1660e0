/*
 * Action-bar fragment base whose bar holds an editable text field and an icon button, and which
 * reports edits to an IEditCallback. bindView finds the views during onCreateView, initUI must
 * come after it to attach the listeners, and unbindView clears the views from onDestroyView. Each
 * text change, including one made by showTextTitle, sends the field's full text to the callback.
 * The keyboard Done action calls onPerformEditTextAction, and without a callback both are ignored.
 */
package com.vellenor.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellenor.common.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.ui.interfaces.IEditCallback;

public abstract class BaseActionBarEditTextFragment extends BaseActionBarWithIconFragment {

    private static final String LOG_TAG = BaseActionBarEditTextFragment.class.getCanonicalName();

    // Views
    protected ImageButton buttonAction;
    protected EditText editText;

    /**
     * The listeners read this on every event, so it can be set or replaced at any time; while it
     * is null, events are dropped.
     */
    private IEditCallback editCallback;


    private void initEdit() {

        // Requires editText to be bound; initUI is the only caller.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editCallback != null) {
                    // Reads the whole field rather than the changed slice s, so the callback
                    // always gets the complete current text.
                    String text = editText.getText().toString();
                    editCallback.onEditTextChanged(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editCallback != null) {
                        editCallback.onPerformEditTextAction();
                    }
                }
                // Returning false leaves the event unconsumed, so the TextView's default handling
                // for the action still runs after the callback.
                return false;
            }
        });
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Same view id as the superclass's button field, so both fields name one ImageButton.
        buttonAction = (ImageButton) view.findViewById(R.id.button_action_bar);
        editText = (EditText) view.findViewById(R.id.edit_action_bar);
    }

    @Override
    public void buttonBackClick() {
        super.buttonBackClick();
    }

    public IEditCallback getEditCallback() {
        return editCallback;
    }

    @Override
    public boolean handleOnBackPressed() {
        return super.handleOnBackPressed();
    }

    @Override
    public void initIcon(int icon) {
        buttonAction.setImageResource(icon);
    }

    @Override
    public void initUI() {
        super.initUI();

        initEdit();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        bindView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindView();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ---------------------------------------------------------------------------------------------
    // Public Interface
    // ---------------------------------------------------------------------------------------------

    public String retrieveEditTextText() {
        // Valid only while views are bound; after unbindView editText is null and this throws
        // NullPointerException.
        return editText.getText().toString();
    }

    public void setEditCallback(IEditCallback editCallback) {
        this.editCallback = editCallback;
    }

    /**
     * Устанавливаем текстовое поле на экран
     *
     * @param strTitle название заголовка
     */
    public void showTextTitle(String strTitle) {
        // Does nothing while the view is unbound. The cursor goes after the last character, e.g.
        // "abc" gives selection 3. setText also fires the watcher, so the callback receives the
        // new text.
        if (editText != null) {
            if (strTitle != null) {
                editText.setText(strTitle);
                int pos = strTitle.length();
                editText.setSelection(pos);
            } else {
                editText.setText("");
            }
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();

        // Only null assignments, so the repeated calls made through the onDestroyView super chain
        // leave the same result.
        buttonAction = null;
        editText = null;
    }
}
