/*
 * Custom action bar that inflates a layout holding a title, a single left icon button and a
 * horizontal RecyclerView of right-hand icon actions. The title and left button start invisible;
 * the initTitle, initLeftButton and initLeftAction calls show them. The right actions live in one
 * list held by reference. initRightActions installs that list, and addRightActions and
 * removeRightActions edit it, each time handing the whole list back to the adapter and refreshing
 * it. initRightActions must therefore run before either edit method.
 */
package com.vellenor.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellenor.common.R;
import com.vellenor.common.ui.action.IUIActionButtonWithIcon;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.action.UIActionRecycleAdapter;

import java.util.List;

public class ActionBarStripeActionsViewNewUI extends FrameLayout {


    private TextView     textTitle;
    private ImageButton  buttonLeftAction;
    private RecyclerView listRightActions;

    /**
     * Left action set by initLeftAction; null until then.
     */
    private UIActionButtonWithIcon       leftAction;
    /**
     * The caller's list passed to initRightActions, not a copy, so edits made here change that
     * list too; null until initRightActions runs.
     */
    private List<IUIActionButtonWithIcon> rightActions;

    public ActionBarStripeActionsViewNewUI(Context context) {
        super(context);
        init();
    }

    public ActionBarStripeActionsViewNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarStripeActionsViewNewUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionBarStripeActionsViewNewUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors; inflating into this view has to come before the lookups, or
     * findViewById finds nothing.
     */
    private void init() {
        inflate(getContext(), R.layout.view_action_bar_stripe_actions_new_ui, this);

        buttonLeftAction = (ImageButton) findViewById(R.id.button_action_bar_left_action);
        listRightActions = (RecyclerView) findViewById(R.id.list_right_actions);
        textTitle = (TextView) findViewById(R.id.text_action_bar_title);

        // Title and left button stay hidden until a caller supplies content for them.
        buttonLeftAction.setVisibility(INVISIBLE);
        textTitle.setVisibility(INVISIBLE);

        // The RecyclerView gets its layout manager and adapter here, because the right-action
        // methods cast and use getAdapter without checking it.
        initRecycleView();
        initListeners();
    }

    private void initClickListener(final ImageButton actionButton, final UIActionButtonWithIcon action) {
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (action != null) {
                            action.executeActionRunnable();
                        }
                    }
                });
            }
        });

    }

    private void initListeners() {
        initClickListener(buttonLeftAction, leftAction);
    }

    /**
     * Lays the right actions out in one horizontal, non-reversed row.
     */
    private void initRecycleView() {
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        listRightActions.setLayoutManager(layoutManager);
        UIActionRecycleAdapter adapter = new UIActionRecycleAdapter(context);
        listRightActions.setAdapter(adapter);
    }


    /**
     * Adds the action only if no equal one is present, so repeat calls do not duplicate it, then
     * re-sends the full list to the adapter. Requires initRightActions first, as rightActions is
     * null before that.
     */
    public void addRightActions(IUIActionButtonWithIcon rightAction) {

        if (!rightActions.contains(rightAction)) {
            rightActions.add(rightAction);
        }
        UIActionRecycleAdapter adapter = (UIActionRecycleAdapter) listRightActions.getAdapter();
        adapter.setItems(rightActions);
        adapter.notifyDataSetChanged();
    }


    /**
     * Stores the action and shows its vector drawable as the left button background. It then
     * replaces the click listener installed during init, so clicks run this action directly. A
     * null action throws at createVectorDrawable.
     */
    public void initLeftAction(final UIActionButtonWithIcon action) {
        this.leftAction = action;
        initLeftButton(action.createVectorDrawable(getContext()));

        buttonLeftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.executeActionRunnable();
            }
        });
    }


    /**
     * Shows the left button with the given background but leaves whatever click listener is
     * installed.
     */
    public void initLeftButton(Drawable backgroundDrawable) {
        buttonLeftAction.setBackgroundDrawable(backgroundDrawable);
        buttonLeftAction.setVisibility(VISIBLE);
    }

    /**
     * Keeps the caller's list itself, so later add and remove calls mutate it;
     * notifyDataSetChanged makes the RecyclerView rebind every row.
     */
    public void initRightActions(List<IUIActionButtonWithIcon> rightActions) {
        this.rightActions = rightActions;
        UIActionRecycleAdapter adapter = (UIActionRecycleAdapter) listRightActions.getAdapter();
        adapter.setItems(rightActions);
        adapter.notifyDataSetChanged();
    }


    /**
     * Overloads for a string resource id or a plain string; either one makes the title visible.
     */
    public void initTitle(int resource) {
        textTitle.setText(resource);
        textTitle.setVisibility(VISIBLE);
    }

    public void initTitle(String titleText) {
        textTitle.setText(titleText);
        textTitle.setVisibility(VISIBLE);
    }

    /**
     * Removes the first equal element, if any. A missing action leaves the list unchanged, but the
     * adapter is still refreshed.
     */
    public void removeRightActions(IUIActionButtonWithIcon rightAction) {
        rightActions.remove(rightAction);

        UIActionRecycleAdapter adapter = (UIActionRecycleAdapter) listRightActions.getAdapter();
        adapter.setItems(rightActions);
        adapter.notifyDataSetChanged();
    }
}
