/*
 * Provides a search text field that shows engine suggestions in its drop-down and reports searches
 * to a listener. Nothing is wired up until initWebSearchEngine stores the engine model and
 * listener and registers a text watcher, an item-click listener and an editor-action listener.
 * Typing while focused asks a suggestion-capable model for suggestions, and a non-empty result
 * replaces the adapter and opens the drop-down. Picking a suggestion or pressing the keyboard go
 * action both end in performSearch, which hands the current text and model to the listener.
 */
package com.vellenor.common.browser.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.vellenor.common.R;
import com.vellenor.common.browser.search.suggestions.IWebSearchSuggestions;
import com.vellenor.common.helper.ui.KeyBoardHelper;

import java.util.List;

public class EditWebSearchView extends AutoCompleteTextView  {
    private final static String LOG_TAG = EditWebSearchView.class.getCanonicalName();

    /**
     * Receives the engine model and the field's current text whenever a search is performed.
     */
    public interface OnSearchListener{
        void onSearch(AbstractWebSearch searchModel, String searchQuery);
    }
    private OnSearchListener onSearchListener;
    private AbstractWebSearch webSearchModel;

    public EditWebSearchView(Context context) {
        super(context);
        initAutoCompleteTextView();
    }

    public EditWebSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoCompleteTextView();
    }

    public EditWebSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoCompleteTextView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditWebSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAutoCompleteTextView();
    }

    /**
     * Empty, so the constructors do no setup and the field reacts to nothing until
     * initWebSearchEngine runs.
     */
    private void initAutoCompleteTextView() {

    }

    private void initEditSearchListeners() {
        final EditWebSearchView editWebSearch = this;
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped unless the field is focused and the model exists and supports
                // suggestions; an empty query is skipped as well.
                if(editWebSearch.isFocused() && webSearchModel != null && webSearchModel.isSupportSuggestions())
                {
                    final String searchQuery = editWebSearch.getText().toString();
                    if(!searchQuery.isEmpty())
                    {
                        // The cast relies on isSupportSuggestions returning true only for models
                        // that implement IWebSearchSuggestions, as both engines here do.
                        IWebSearchSuggestions suggestionsWebSearchModel = (IWebSearchSuggestions)webSearchModel;
                        suggestionsWebSearchModel.suggest(searchQuery, new IWebSearchSuggestions.WebSearchSuggestionCallback() {
                            @Override
                            public void onSuccess(List<String> suggestions) {
                                Log.w(LOG_TAG, "success suggestion for " + searchQuery + " editWebSearch = " + (editWebSearch == null ? "null": "notNull") + " " + suggestions);
                                // Focus is checked again when results arrive, so suggestions that
                                // come back after the user has left the field are dropped.
                                boolean focused = isFocused();
                                if(focused && editWebSearch != null && focused && !suggestions.isEmpty())
                                {
                                    Context context = getContext();
                                    // A new adapter is built for each result, replacing the
                                    // previous suggestion list rather than merging into it.
                                    ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>(context, R.layout.item_web_edit_search_auto_complete, suggestions);
                                    editWebSearch.setAdapter(suggestionAdapter);
                                    editWebSearch.showDropDown();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //When user picks a suggestion, search for it
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast to String holds because the suggestion adapter set above holds Strings.
                String selectedItemName = (String) parent.getItemAtPosition(position);
                // The chosen text replaces the field contents first, so performSearch reads the
                // picked suggestion rather than the partly typed query.
                editWebSearch.setText(selectedItemName);
                performSearch();
            }
        });
        //When user presses the keyboard "go" action
        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_GO triggers a search; returning false leaves the event to the
                // default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        performSearch();
                }
                return false;
            }
        });
    }

    private void performSearch() {
        // Without a listener nothing happens; the query is the raw field text, so it may be empty.
        if(this.onSearchListener != null)
        {
            String searchQuery = getText().toString();
            this.onSearchListener.onSearch(webSearchModel, searchQuery);
        }
    }

    public void hidePopup()
    {
        this.dismissDropDown();
    }

    /**
     * Must be called before the field reacts to input; it sets the model and listener, registers
     * the listeners and closes any open drop-down.
     */
    public void initWebSearchEngine(AbstractWebSearch webSearchModel, OnSearchListener onSearchListener)
    {
        this.webSearchModel = webSearchModel;
        this.onSearchListener = onSearchListener;
        initEditSearchListeners();
        dismissDropDown();
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        Context context = this.getContext();
        // The back key hides the soft keyboard; returning false lets the event go on to normal
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            KeyBoardHelper.hide(context, this);
        }

        return false;
    }
}
