/*
 * Action-bar fragment base that can swap its title for a search field. A click on the bar button
 * opens the field with focus and the keyboard. hideSearch clears and hides the field again; it
 * runs from initUI, every onResume, back presses and keyboard-closed bus events. Each text change
 * goes to an ISearchCallback when one is set; otherwise it is posted on the Bus as an
 * ActionBarSearchEvent. isSearchOpen tracks which of the two states is shown.
 */
package com.vellenor.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.vellenor.common.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.common.ui.KeyBoardStateChangeEvent;
import com.vellenor.common.event.common.ui.fragment.ActionBarSearchEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.KeyBoardHelper;
import com.vellenor.common.ui.interfaces.ISearchCallback;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActionBarSearchFragment extends BaseActionBarWithIconFragment {

    private static final String LOG_TAG = BaseActionBarSearchFragment.class.getCanonicalName();

    // Views
    protected ImageButton buttonAction;
    protected EditText editSearch;

    private ISearchCallback searchCallback;

    /**
     * True between showSearch and the next hideSearch.
     */
    boolean isSearchOpen;

    private void initEdit() {

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchCallback != null) {
                    String text = editSearch.getText().toString();
                    // Passes the full field text, while the bus event gets the CharSequence s
                    // directly.
                    searchCallback.onSearch(text);
                } else {
                    Bus.post(new ActionBarSearchEvent(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Called only from buttonClick and has no null checks, so both views must be bound.
     */
    private void showSearch() {
        isSearchOpen = true;
        textActionBarTitle.setVisibility(View.GONE);
        editSearch.setVisibility(View.VISIBLE);
        editSearch.requestFocus();
        KeyBoardHelper.show(getContext(), editSearch);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // The listener set below leads to buttonClick. The superclass's onCreateView also sets a
        // listener on this same view that ends in buttonClick, so either way a click opens the
        // search.
        buttonAction = (ImageButton) view.findViewById(R.id.button_action_bar);
        editSearch = (EditText) view.findViewById(R.id.edit_action_bar_search);

        // Action Bar
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
    }

    @Override
    public void buttonBackClick() {
        super.buttonBackClick();
    }

    @Override
    public void buttonClick() {
        Log.d(LOG_TAG, "Button Search Click");
        showSearch();
    }

    public ISearchCallback getEditCallback() {
        return searchCallback;
    }

    @Override
    public boolean handleOnBackPressed() {
        // Closes the search before delegating, but the return value is the superclass's alone, so
        // closing the field does not count as handling back.
        hideSearch();
        return super.handleOnBackPressed();
    }

    public void hideSearch() {
        Log.w(LOG_TAG, "hideSearch");
        isSearchOpen = false;
        if (textActionBarTitle != null) {
            textActionBarTitle.setVisibility(View.VISIBLE);
        }
        if (editSearch != null) {
            // Once initEdit has run, clearing the field fires the text watcher, so the callback or
            // the bus also receives an empty query.
            editSearch.setText("");
            editSearch.setVisibility(View.GONE);
        }
        KeyBoardHelper.hide(getActivity(), editSearch);
    }

    @Override
    public void initIcon(int icon) {
        buttonAction.setImageResource(icon);
    }

    @Override
    public void initUI() {
        super.initUI();

        // initEdit comes first, so the hideSearch that follows already reports the cleared text
        // through the watcher.
        initEdit();

        hideSearch();
    }

    public boolean isSearchOpen() {
        return isSearchOpen;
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

    @Subscribe
    public void onKeyBoardHide(KeyBoardStateChangeEvent event) {
        // Only a keyboard-closed event acts, so closing the keyboard closes the search too.
        if (!event.isOpen()) {
            hideSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground starts with the search closed and empty.
        hideSearch();
    }

    // ---------------------------------------------------------------------------------------------
    // Public Interface
    // ---------------------------------------------------------------------------------------------

    public void setEditCallback(ISearchCallback editCallback) {
        this.searchCallback = editCallback;
    }

    @Override
    public void unbindView() {
        super.unbindView();

        buttonAction = null;
        editSearch = null;
    }
}
