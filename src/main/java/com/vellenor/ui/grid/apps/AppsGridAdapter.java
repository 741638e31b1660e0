/*
 * Backs one page of the apps menu grid: each cell is either an empty slot showing an add image or
 * an app showing its title and icon. In delete mode, a removable app also gets a close button.
 * getView refetches this page's apps from AppsControllerSingleton on every call, using
 * numFragment, rows and columns, and getItem then reads that list. The close button opens a
 * confirm dialog whose positive action uninstalls the app through AppsBl, removes it from the
 * controller's menu list, marks the matching potential app as not installed and posts
 * ScaleNumEvent. The ViewHolder rides on the cell view's tag, so recycled cells reuse their bound
 * views.
 */
package com.vellenor.ui.grid.apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.R;
import com.vellenor.bl.apps.AppsBl;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.apps.AppAbstractEntity;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.AppEntityType;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.common.event.apps.ScaleNumEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.ImageHelper;
import com.vellenor.ui.fragment.apps.AppsControllerSingleton;

import java.util.List;

public class AppsGridAdapter extends BaseAdapter {

    /**
     * Rows per page; rows times columns is the cell count of one page, used both to fetch the page
     * and to turn a cell position into an index in the whole menu list.
     */
    private final int rows;

    private final int columns;

    /**
     * Page index; by the formula in deleteAppFromMenu, page 0 covers menu indices starting at 0.
     */
    private final int numFragment;

    /**
     * Context for the inflater, the image helper and the delete confirmation dialog.
     */
    private final Activity activity;

    private final LayoutInflater inflater;

    private ImageHelper imageHelper;

    private List<AppAbstractEntity> apps;

    public AppsGridAdapter(final Activity activity, final List<AppAbstractEntity> apps, final int rows, final int columns, final int numFragment) {

        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.apps = apps;
        this.imageHelper = ImageHelper.getInstance(activity);

        this.rows = rows;
        this.columns = columns;
        this.numFragment = numFragment;
    }

    /**
     * Runs from the dialog's positive action with the cell's position on this page. The entity is
     * read before it is removed, so the uninstall call and the potential-app lookup both still
     * have it.
     */
    private void deleteAppFromMenu(final int position) {

        final AppsControllerSingleton instance = AppsControllerSingleton.getInstance();

        final List<AppEntity> appsList = instance.getAppsList();
        // Turns a page position into a menu index, e.g. rows 4, columns 5, page 2, position 3
        // gives 4*5*2+3 = 43.
        final int globalPos = rows * columns * numFragment + position;
        final AppEntity deleteApp = appsList.get(globalPos);

        // Вызываем метод удаления приложения
        AppsBl.uninstallApp(deleteApp);

        // Удаляем приложение из списка меню
        appsList.remove(globalPos);

        // Сохраняем новый список меню
        instance.setAppsList(appsList);

        // Получаем список всех потенциальных приложений
        final List<PotentialAppCategoryEntity> potentialAppCategories = instance.getPotentialAppsList();

        // Изменяем состояние потенциальных приложений
        for (final PotentialAppCategoryEntity category : potentialAppCategories) {

            // Only categories whose name equals the deleted app's category are searched. Within
            // such a category, the first app with an equal id gets installed=false.
            if (category.getName().equals(deleteApp.getCategory())) {

                for (final PotentialAppEntity app : category.getApps()) {

                    if (app.getId().equals(deleteApp.getId())) {

                        // Устанавливаем статус приложения - "Не установлено"
                        app.setInstalled(false);

                        // Leaves only the inner loop; later categories are still compared by name.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws a removable app while delete mode is on. It matches showNonEmpty, except that the
     * close button is visible and the icon gets a glow background. The click listener captures
     * position, and a new listener replaces the old one on each bind, so a recycled cell deletes
     * the app it now shows.
     */
    private void showDeleteIconNonEmpty(final AppAbstractEntity appEntity, final AppsGridAdapter.ViewHolder viewHolder, final int position) {
        // Отображаем нужную информацию
        viewHolder.textAppName.setVisibility(View.VISIBLE);
        viewHolder.imageAppIcon.setVisibility(View.VISIBLE);
        viewHolder.imageAddApp.setVisibility(View.GONE);
        viewHolder.buttonAppClose.setVisibility(View.VISIBLE);

        final AppEntity appEntityCast = (AppEntity) appEntity;

        // showNonEmpty sets this background back to 0, so a recycled cell loses the glow when
        // delete mode ends.
        viewHolder.imageAppIcon.setBackgroundResource(R.drawable.image_glow_light_square_grid_item);

        final String appName = appEntityCast.getTitle();
        final String iconPath = appEntityCast.getPathToIcon();

        viewHolder.textAppName.setText(appName);
        imageHelper.loadDrawableFromPath(viewHolder.imageAppIcon, iconPath);

        viewHolder.buttonAppClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Only the positive action is supplied; the dismiss, checkbox and negative hooks
                // return null.
                DialogType.DELETE_APP.startDialog(activity, new AbstractDialogCallbacks()
                {
                    @Override
                    public DialogInterface.OnDismissListener getDismissListener() {
                        return null;
                    }

                    @Override
                    public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                        return null;
                    }

                    @Override
                    public MaterialDialog.SingleButtonCallback getPosCallback() {

                        return new MaterialDialog.SingleButtonCallback()
                        {
                            // Deletes first, then posts ScaleNumEvent so the grid cells are
                            // recalculated for the shortened list, and dismisses the dialog last.
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {

                                // Удаляем приложение из меню
                                deleteAppFromMenu(position);

                                // Отправляем событие на пересчёт ячеек сетки приложений
                                Bus.post(new ScaleNumEvent());

                                dialog.dismiss();
                            }
                        };
                    }


                    @Override
                    public MaterialDialog.SingleButtonCallback getNegCallback() {
                        return null;
                    }

                });
            }
        });
    }

    /**
     * An empty slot shows only the add image; name, icon and close button are set to GONE, so they
     * take no space in the cell.
     */
    private void showEmpty(final AppAbstractEntity appEntity, final AppsGridAdapter.ViewHolder viewHolder) {
        // Отображаем нужную информацию
        viewHolder.textAppName.setVisibility(View.GONE);
        viewHolder.imageAppIcon.setVisibility(View.GONE);
        viewHolder.imageAddApp.setVisibility(View.VISIBLE);
        viewHolder.buttonAppClose.setVisibility(View.GONE);
    }

    /**
     * Draws an app that cannot be deleted now, either because delete mode is off or because the
     * app is not removable.
     */
    private void showNonEmpty(final AppAbstractEntity appEntity, final AppsGridAdapter.ViewHolder viewHolder) {
        // Отображаем нужную информацию
        viewHolder.textAppName.setVisibility(View.VISIBLE);
        viewHolder.imageAppIcon.setVisibility(View.VISIBLE);
        viewHolder.imageAddApp.setVisibility(View.GONE);
        viewHolder.buttonAppClose.setVisibility(View.GONE);

        final AppEntity appEntityCast = (AppEntity) appEntity;

        // Clears the glow a recycled cell may still carry from showDeleteIconNonEmpty.
        viewHolder.imageAppIcon.setBackgroundResource(0);

        final String appName = appEntityCast.getTitle();
        final String iconPath = appEntityCast.getPathToIcon();

        viewHolder.textAppName.setText(appName);
        imageHelper.loadDrawableFromPath(viewHolder.imageAppIcon, iconPath);
    }


    /**
     * Returns the list last stored by the constructor, setApps or getView.
     */
    public List<AppAbstractEntity> getApps() {
        return this.apps;
    }

    @Override
    public int getCount() {
        // Counts the list held now; getView replaces it on each call, so the count comes from the
        // most recent bind or setApps.
        return apps.size();
    }

    @Override
    public AppAbstractEntity getItem(final int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the page position itself, so it changes when the page's contents shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

		/*
         *	Определение самого view со сзданием декоратора
		 */
        final AppsGridAdapter.ViewHolder viewHolder;
        // A new cell is inflated with attachToRoot false, so it gets layout params from the parent
        // while the grid stays in charge of adding it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_apps_grid, parent, false);
            viewHolder = new ViewHolder(convertView);

            // Stores the holder on the view, so the else branch can reuse it without new lookups
            // when the view is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppsGridAdapter.ViewHolder) convertView.getTag();
        }
        // Получаем экземпляр одиночки
        final AppsControllerSingleton instance = AppsControllerSingleton.getInstance();

        // Получение списка приложений для нужной страницы приложений меню
        final List<AppEntity> pageApps = instance.receiveAppsByIndex(numFragment, rows, columns);

        // Each call refetches this page from the controller and stores the result in apps, so
        // getItem below reads current controller data rather than the list given to the
        // constructor.
        apps = instance.checkAddEmptyApps(pageApps, rows, columns);

        // Данные данной ячейки
        final AppAbstractEntity appEntity = getItem(position);

        // Тип ячейки
        final AppEntityType mode = appEntity.getType();
        // The cell's type picks how it is drawn.
        switch (mode) {
            // An empty cell also gets a transparent background on its root layout.
            case EMPTY:
                // Отображаем пустую ячейку
                showEmpty(appEntity, viewHolder);
                // Устанавливаем прозрачный цвет у фона
                viewHolder.layoutGridItem.setBackgroundResource(R.color.transparent);
                break;
            case NON_EMPTY:
                // The close button needs both delete mode and a removable app. Both are checked on
                // each bind, so toggling delete mode shows when the cells are drawn again.
                if (instance.isDeleteMode() && ((AppEntity) appEntity).isRemovable()) {
                    // Отображение ячейки с приложением (которое можно удалить)
                    showDeleteIconNonEmpty(appEntity, viewHolder, position);
                } else {
                    // Отображение ячейки с приложением (которое нельзя удалить)
                    showNonEmpty(appEntity, viewHolder);
                }
                break;
        }

        return convertView;
    }

    // Установка нового списка приложений
    public void setApps(final List<AppAbstractEntity> values) {
        // Replaces the list until the next getView call, which overwrites it with a fresh page
        // from the controller.
        this.apps = values;
    }

    static class ViewHolder {

        @Bind(R.id.layout_item_apps_grid)
        protected FrameLayout layoutGridItem;

        @Bind(R.id.image_app_icon)
        protected ImageView imageAppIcon;

        @Bind(R.id.image_add_app)
        protected ImageView imageAddApp;

        @Bind(R.id.text_app_name)
        protected TextView textAppName;

        @Bind(R.id.button_app_close)
        protected ImageButton buttonAppClose;


        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }

}
