/*
 * Hosts the onboarding pages in a swipe-restricted CustomViewPager with a circle indicator,
 * previous and next arrow buttons and a bottom panel. onCreateView binds the views and installs
 * the adapter. onViewCreated wires the arrows to listeners supplied from outside and, when an
 * onViewCreatedListener is set, polls every 500 ms until the current tab fragment exists before
 * running it. Each page change goes first to the optional outer listener, and then the bottom
 * panel is hidden on the last page. Callers switch arrows and swipe direction together through the
 * enable/disable pairs, whose unblock rules read the opposite arrow's enabled state, and flag an
 * error by recolouring the indicator.
 */
package com.vellenor.onboarding.view.fragment.onBoarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.common.ui.view.CustomViewPager;
import com.vellenor.common.ui.view.MyCircleIndicator;
import com.vellenor.onboarding.R;
import com.vellenor.onboarding.enums.OnBoardingScreenState;
import com.vellenor.onboarding.view.pager.OnBoardingNewPagerAdapter;

public class OnBoardingPagerFragment extends BaseUIFragment
{
    /**
     * Tag for the debug logs written by the error show and hide methods.
     */
    private static final String LOG_TAG = OnBoardingPagerFragment.class.getCanonicalName();

    /**
     * Passed to setOffscreenPageLimit, so ViewPager keeps up to three pages on each side of the
     * current one created. With page 0 selected, pages 1 to 3 stay alive instead of being
     * destroyed off screen.
     */
    public static final int PAGER_OFFSET_LIMIT = 3;

    //Количество цифр для окна настройки пароля
    public static final int COUNT_NUMBER_FOR_SET_CODE_FRAGMENT = 4;

    //Задержка ожидания инициализации внутренних фрагментов
    public static final int DELAY_FOR_WAIT_INNER_FRAGMENTS_INIT_IN_MS = 500;

    /**
     * Null outside the view's lifetime: unbindViews clears it, and both retrieveCurrentFragment
     * and the polling runnable in onViewCreated treat that null as the sign that the view is gone.
     */
    private CustomViewPager viewPager;
    protected MyCircleIndicator indicatorPager;
    private ImageButton buttonArrowLeft;
    private ImageButton buttonArrowRight;

    /**
     * Made INVISIBLE, which keeps its layout space, on the last page and VISIBLE on every other
     * page by onPageChanged. It is cleared in onDestroyView rather than in unbindViews.
     */
    private FrameLayout layoutBottom;
    //Слушатель выполняется после создания View фрагмента
    private Runnable onViewCreatedListener;

    // Событие перехода на пейдж
    private View.OnClickListener leftArrowOnClickListener;
    /**
     * Arrow click handlers supplied from outside. The buttons' own listeners read these fields at
     * click time, so they can be set or replaced before or after the view exists, and a null field
     * makes a click do nothing.
     */
    private View.OnClickListener rightArrowOnClickListener;

    // Внешний слушатель вьюпейджера
    private ViewPager.OnPageChangeListener outerPageChangeListener;

    /**
     * Биндим вью
     *
     * @param rootV - корневая вьюха фрагмента
     */
    private void bindViews(View rootV)
    {
        // Each cast requires the layout to declare that id with that view type; a mismatch throws
        // ClassCastException while the view is created.
        this.viewPager = (CustomViewPager) rootV.findViewById(R.id.pager_on_boarding_state);
        this.indicatorPager = (MyCircleIndicator) rootV.findViewById(R.id.indicator_pager);
        this.buttonArrowLeft = (ImageButton) rootV.findViewById(R.id.button_left_arrow);
        this.buttonArrowRight = (ImageButton) rootV.findViewById(R.id.button_right_arrow);
        this.layoutBottom = (FrameLayout) rootV.findViewById(R.id.layout_bottom);
    }

    /**
     * Блокируем свайп к предыдущей вкладке
     */
    private void blockLeftSwipe()
    {
        // Blocking back navigation means allowing only the right swipe direction. Each unblock
        // method keeps the block of the other direction while that arrow is disabled.
        viewPager.setAllowedRightSwipeDirection();
    }

    /**
     * Блокируем свайп к следующей вкладке
     */
    private void blockRightSwipe()
    {
        // Allows only the left swipe direction, the mirror of blockLeftSwipe. It replaces whatever
        // direction was allowed before without looking at the other arrow.
        viewPager.setAllowedLeftSwipeDirection();
    }

    /**
     * Возвращаем драйбл для стрелки с трех цветов
     *
     * @return драйбл для стрелки с трех цветов
     */
    @SuppressWarnings("deprecation")
    private Drawable getSelectorIconWithColor(VectorDrawablesHelper.VectorIcon vectorIcon, Context context)
    {
        // The colour and state arrays are matched by index: WHITE with NOT_PRESSED, WHITE_PRESSED
        // with PRESSED, WHITE_DISABLED with DISABLED. Both arrays must keep the same length and
        // order.
        return VectorDrawablesHelper.getSelectorIconWithColor(
                context, vectorIcon,
                new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.WHITE, VectorDrawablesHelper.VectorColor.WHITE_PRESSED, VectorDrawablesHelper.VectorColor.WHITE_DISABLED},
                new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED, VectorDrawablesHelper.VectorState.DISABLED}
        );
    }

    /**
     * инициализация drawable для стрелок влево и вправо
     */
    @SuppressWarnings("deprecation")
    private void initArrowsDrawables()
    {
        // Needs an attached fragment and bound buttons, which is why this runs from onViewCreated
        // after onCreateView has called bindViews.
        Context context = getContext();
        Drawable drawableRight = getSelectorIconWithColor(VectorDrawablesHelper.VectorIcon.ARROW_FORWARD, context);
        Drawable drawableLeft = getSelectorIconWithColor(VectorDrawablesHelper.VectorIcon.ARROW_PREVIOUS, context);

        buttonArrowRight.setImageDrawable(drawableRight);
        buttonArrowLeft.setImageDrawable(drawableLeft);
    }

    /**
     * Надо задать адаптер вьюпейджеру и его приклеить к индикатору
     */
    private void initViewPagerAdapter()
    {
        //Получаем внутренний фрагментменеджер
        FragmentManager fragmentManager = getChildFragmentManager();

        Context context = getContext();
        // The adapter works on the child fragment manager, so the tab fragments belong to this
        // fragment and are looked up through the same manager later. The code digit count is
        // handed to the adapter for the code tab.
        PagerAdapter pagerAdapter = new OnBoardingNewPagerAdapter(context, fragmentManager, COUNT_NUMBER_FOR_SET_CODE_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);

        //Количество страниц, которые держатся в памяти по сторонам от текущей
        int offset = PAGER_OFFSET_LIMIT;
        viewPager.setOffscreenPageLimit(offset);

        //Добавляем слушатель
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Swipe state changes are forwarded unchanged; this fragment adds nothing of its
                // own here.
                if (outerPageChangeListener != null)
                {
                    outerPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if (outerPageChangeListener != null)
                {
                    outerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // The outer listener sees the new position before the bottom panel's visibility is
                // updated for it.
                if (outerPageChangeListener != null)
                {
                    outerPageChangeListener.onPageSelected(position);
                }

                onPageChanged(position);
            }
        });

        //Приклеиваем вьюпейджер
        this.indicatorPager.setViewPager(viewPager);
    }

    public static OnBoardingPagerFragment newInstance(Context context)
    {
        String fragmentName = OnBoardingPagerFragment.class.getCanonicalName();
        // Built from the class's canonical name with no arguments. All configuration, such as
        // listeners, is applied afterwards through the setters.
        return (OnBoardingPagerFragment) BaseUIFragment.instantiate(context, fragmentName);
    }

    /**
     * действие после перехода на страницу
     */
    private void onPageChanged(int newPageIndex)
    {
        // Assumes an adapter is set, which initViewPagerAdapter guarantees during onCreateView.
        // Example: with 5 pages, selecting index 4 gives isLastPage true and hides the panel, and
        // index 3 shows it again.
        int count = viewPager.getAdapter().getCount();
        boolean isLastPage = newPageIndex == (count - 1);

        if (isLastPage)
        {
            layoutBottom.setVisibility(View.INVISIBLE);
        }
        else
        {
            layoutBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Возвращаем фрагмент текущей вкладки
     *
     * @return фрагмент текущей вкладки или null, если он недоступен
     */
    private BaseTabFragment retrieveCurrentFragment()
    {
        BaseTabFragment currentFragment = null;

        // These guards make the method return null instead of throwing when called after
        // onDestroyView or before the adapter is installed.
        if (viewPager != null)
        {
            OnBoardingNewPagerAdapter pagerAdapter = (OnBoardingNewPagerAdapter) viewPager.getAdapter();

            if (pagerAdapter != null)
            {
                FragmentManager fragmentManager = OnBoardingPagerFragment.this.getChildFragmentManager();
                int currentItem = viewPager.getCurrentItem();
                // The cast assumes every page the adapter supplies extends BaseTabFragment.
                currentFragment = (BaseTabFragment) pagerAdapter.getFragmentForPosition(viewPager, fragmentManager, currentItem);
            }
        }

        return currentFragment;
    }

    private void setIndicatorColorResId(@ColorRes int colorRes)
    {
        // Resolves the colour resource through Resources, so the fragment must still be attached
        // when an error is shown or hidden.
        int color = getResources().getColor(colorRes);
        indicatorPager.setFillColor(color);
    }

    private void unbindViews()
    {
        // Only these four views are cleared here. onDestroyView clears layoutBottom and the
        // listeners itself.
        viewPager = null;
        indicatorPager = null;
        buttonArrowLeft = null;
        buttonArrowRight = null;
    }

    /**
     * Снимаем блокировку свайпа листания
     */
    private void unblockLeftSwipe()
    {
        // A block set by blockRightSwipe stays while the next arrow is disabled.
        if (buttonArrowRight.isEnabled())
        {
            // The next arrow is enabled, so no direction stays blocked.
            viewPager.setAllowedAllSwipeDirection();
        }
        else
        {
            // The next arrow is disabled, so the left-only rule that blockRightSwipe sets is kept.
            viewPager.setAllowedLeftSwipeDirection();
        }
    }

    //Снимаем блокировку свайпа листания
    private void unblockRightSwipe()
    {
        // A block set by blockLeftSwipe stays while the previous arrow is disabled.
        if (buttonArrowLeft.isEnabled())
        {
            // The previous arrow is enabled, so swiping is allowed in both directions.
            viewPager.setAllowedAllSwipeDirection();
        }
        else
        {
            // The previous arrow is disabled, so the right-only rule from blockLeftSwipe is kept.
            viewPager.setAllowedRightSwipeDirection();
        }
    }





    /**
     * Отключаем стрелку вправо к следующей вкладке и убираем возможность сделать свайп
     */
    public void disableGoToNextStateUIElements()
    {
        // Swipe and arrow are switched together, so neither gesture nor button can reach the next
        // tab afterwards.
        blockRightSwipe();
        buttonArrowRight.setEnabled(false);
    }

    public void disableGoToPreviousStateUIElements()
    {
        // Like blockRightSwipe, this replaces the allowed direction outright and does not consult
        // the right arrow's state.
        blockLeftSwipe();
        buttonArrowLeft.setEnabled(false);
    }

    /**
     * Включаем стрелку вправо к следующей вкладке и возвращаем возможность сделать свайп
     */
    public void enableGoToNextStateUIElements()
    {
        // Example: with the previous arrow disabled, this allows only the right swipe direction,
        // so re-enabling next does not undo the earlier blockLeftSwipe.
        unblockRightSwipe();
        buttonArrowRight.setEnabled(true);
    }

    public void enableGoToPreviousStateUIElements()
    {
        unblockLeftSwipe();
        buttonArrowLeft.setEnabled(true);
    }

    /**
     * Returns null until the view and adapter exist, and again after onDestroyView.
     */
    public BaseTabFragment getCurrentFragment()
    {
        return retrieveCurrentFragment();
    }

    public View.OnClickListener getLeftArrowOnClickListener()
    {
        return leftArrowOnClickListener;
    }


    public ViewPager.OnPageChangeListener getOuterPageChangeListener()
    {
        return outerPageChangeListener;
    }

    public View.OnClickListener getRightArrowOnClickListener()
    {
        return rightArrowOnClickListener;
    }

    /**
     * Скрываем ошибку, когда нельзя двигаться дальше по стейтам
     */
    public void hideCantGoToNextStateError()
    {
        Log.d(LOG_TAG, "hideCantGoToNextStateError");
        // Puts the indicator back to its normal selected colour and undoes
        // showCantGoToNextStateError.
        setIndicatorColorResId(R.color.color_indicator_pager_selected);
    }

    /**
     * Прячем стрелку вправо
     */
    public void hideGoToNextStateUIElements()
    {
        // Changes visibility only. The swipe rule stays as the enable and disable methods last set
        // it, so a hidden arrow does not block swiping.
        buttonArrowRight.setVisibility(View.INVISIBLE);
    }

    public void hideGoToPreviousStateUIElements()
    {
        buttonArrowLeft.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_on_boarding_new_pager_fragment, container, false);

        bindViews(view);
        // The adapter is installed here, before onViewCreated, so the arrow wiring and the polling
        // there already see a populated pager.
        initViewPagerAdapter();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // After this, viewPager is null, which makes the pending poll in onViewCreated stop, and
        // later calls of retrieveCurrentFragment return null.
        unbindViews();
        leftArrowOnClickListener = null;
        rightArrowOnClickListener = null;
        outerPageChangeListener = null;
        onViewCreatedListener = null;
        layoutBottom = null;
    }

    @Override
    public void onEvent(BaseEvent baseEvent)
    {
        super.onEvent(baseEvent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //добавляем драйбл
        initArrowsDrawables();

        //Добавляем слушатели нажатий
        buttonArrowLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field is read at click time, so a handler set after onViewCreated still
                // takes effect.
                if (leftArrowOnClickListener != null)
                {
                    leftArrowOnClickListener.onClick(v);
                }
            }
        });

        buttonArrowRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (rightArrowOnClickListener != null)
                {
                    rightArrowOnClickListener.onClick(v);
                }
            }
        });

        // The current tab fragment may not exist yet when this view is created, so the listener is
        // held back until one can be retrieved.
        if (onViewCreatedListener != null)
        {
            //Надо подождать 0.5 секунды и проверка, проинициализировался ли уже фрагмент
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    BaseTabFragment currentFragment = retrieveCurrentFragment();

                    //вью ещё не уничтожено
                    if (viewPager != null)
                    {
                        // Once a fragment is found, the listener runs exactly once. Otherwise the
                        // same runnable is posted again, checking every 500 ms until a fragment
                        // appears or the view is destroyed.
                        if (currentFragment != null)
                        {
                            onViewCreatedListener.run();
                        }
                        else
                        {
                            // Reposts this same runnable on the same handler, so at most one check
                            // is pending at a time.
                            handler.postDelayed(this, DELAY_FOR_WAIT_INNER_FRAGMENTS_INIT_IN_MS);
                        }
                    }
                }
            }, DELAY_FOR_WAIT_INNER_FRAGMENTS_INIT_IN_MS);
        }
    }

    /**
     * Callable only while the view exists, because it reads the pager's adapter directly. It
     * returns null when no adapter is set.
     */
    public BaseTabFragment retrieveFragmentByPosition(int position)
    {
        BaseTabFragment fragment = null;
        OnBoardingNewPagerAdapter pagerAdapter = (OnBoardingNewPagerAdapter) viewPager.getAdapter();

        if (pagerAdapter != null)
        {
            FragmentManager fragmentManager = OnBoardingPagerFragment.this.getChildFragmentManager();
            fragment = (BaseTabFragment) pagerAdapter.getFragmentForPosition(viewPager, fragmentManager, position);
        }

        return fragment;
    }

    public void selectTab(OnBoardingScreenState viewState)
    {
        // WELCOME keeps this default through its empty case. RESTORE and TUTORIAL also keep it,
        // because no case matches them.
        int position = OnBoardingNewPagerAdapter.ON_BOARDING_HOW_TO_ACCESS_PHANTOM_FRAGMENT_POSITION;

        switch (viewState)
        {
            case WELCOME:

                break;
            case SET_CODE:

                position = OnBoardingNewPagerAdapter.ON_BOARDING_SET_CODE_FRAGMENT_POSITION;
                break;
            case READY:
                position = OnBoardingNewPagerAdapter.ON_BOARDING_READY_TO_GO_FRAGMENT_POSITION;
                break;
        }

        // When the position actually changes, ViewPager reports onPageSelected, so the outer
        // listener and the bottom panel update through the listener installed in
        // initViewPagerAdapter.
        viewPager.setCurrentItem(position);
    }

    public void setLeftArrowOnClickListener(View.OnClickListener leftArrowOnClickListener)
    {
        this.leftArrowOnClickListener = leftArrowOnClickListener;
    }

    /**
     * Only checked in onViewCreated, so it must be set before the view is created. A listener set
     * later is never run for that view.
     */
    public void setOnViewCreatedListener(Runnable onViewCreatedListener)
    {
        this.onViewCreatedListener = onViewCreatedListener;
    }

    /**
     * Read on every pager callback, so it may be set or cleared at any time. A null value just
     * skips forwarding.
     */
    public void setOuterPageChangeListener(ViewPager.OnPageChangeListener outerPageChangeListener)
    {
        this.outerPageChangeListener = outerPageChangeListener;
    }

    public void setRightArrowOnClickListener(View.OnClickListener rightArrowOnClickListener)
    {
        this.rightArrowOnClickListener = rightArrowOnClickListener;
    }








    /**
     * Включаем показ ошибки, когда нельзя двигаться дальше по стейтам
     */
    public void showCantGoToNextStateError()
    {
        Log.d(LOG_TAG, "showCantGoToNextStateError");
        // The error colour replaces the indicator fill until hideCantGoToNextStateError is called.
        setIndicatorColorResId(R.color.color_indicator_pager_error);
    }

    public void showGoToNextStateUIElements()
    {
        buttonArrowRight.setVisibility(View.VISIBLE);
    }

    public void showGoToPreviousStateUIElements()
    {
        // Visibility only, like hideGoToPreviousStateUIElements; the swipe rules are not touched.
        buttonArrowLeft.setVisibility(View.VISIBLE);
    }
}
