/*
 * Lists one category's potential apps, one row each with an icon, a title, a fixed free-price
 * label and an install status whose text and color follow isInstalled. Tapping a row shows details
 * of an installed app by posting ShowAppDirectoryAppDetails on Bus. For an app that is not
 * installed, the tap marks the entity installed and passes it to AppsBl.installApp. After either
 * branch, every row is rebound, so each status is redrawn from its entity. The status colors are
 * resolved once in the constructor.
 */
package com.vellenor.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.bl.apps.AppsBl;
import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.common.event.apps.ShowAppDirectoryAppDetails;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.ImageHelper;

import java.util.List;

/**
 *	Адаптер для списка потенциальных приложений, которые могут быть
 *		использованы пользователем. Служит для размещения внутри
 *		списка потенциальных приложений по категориям
 */
public class AppsPotentialListAdapter extends RecyclerView.Adapter<AppsPotentialListAdapter.ViewHolder>  {

    private static final String LOG_TAG = AppsPotentialListAdapter.class.getCanonicalName();

    private Context context;

    private LayoutInflater inflater;

    private ImageHelper imageHelper;

    /**
     * The list is used as passed in, not copied. clearAdapter therefore also empties the caller's
     * list, and marking an app installed changes the entity the caller holds.
     */
    private List<PotentialAppEntity> appsEntities;
    
    private int colorTextInstall;
    private int colorTextInstalled;

    public AppsPotentialListAdapter(final Context context, final List<PotentialAppEntity> appsEntities) {

        this.context = context;
        this.appsEntities = appsEntities;
        this.imageHelper = new ImageHelper(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        final Resources resources = context.getResources();
        // Status colors are resolved once here and reused by updateState on every bind and click.
        colorTextInstall = resources.getColor(R.color.text_apps_directory_status_install);
        colorTextInstalled =  resources.getColor(R.color.text_apps_directory_status_installed);
    }

    /**
     * installed picks both values: true gives the installed string with colorTextInstalled, false
     * the not-installed string with colorTextInstall.
     */
    private void updateState(final ViewHolder holder, final boolean installed) {

    	Log.w(LOG_TAG, "updateState");
    	
    	final int textId, color;
        if (installed) {
            textId = R.string.text_apps_status_installed;
            color = colorTextInstalled;
        } else {
            textId = R.string.text_apps_status_not_installed;
            color = colorTextInstall;
        }
        
        holder.textAppStatus.setText(textId);
        holder.textAppStatus.setTextColor(color);
    }

    /**
     * Empties the list in place and redraws, leaving no rows.
     */
    public void clearAdapter() {
        appsEntities.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.appsEntities.size();
    }

    public Object getItem(final int position) {
        return this.appsEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public long getItemId(final int position) {
        // The id is the app title's hashCode, so equal titles share an id.
        return this.appsEntities.get(position).getTitle().hashCode();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

    	Log.w(LOG_TAG, "onBindViewHolder " + position);
    	
        // Текущая запись
        final PotentialAppEntity appEntity = this.appsEntities.get(position);

        // 1. Отображение иконки приложения
        final String iconPath = appEntity.getPathToIcon();
        // ImageHelper loads the icon from the entity's icon path into the row's image.
        imageHelper.loadDrawableFromPath(holder.imageAppIcon, iconPath);

        // 2. Отображение названия приложения
        final String appName = appEntity.getTitle();
        holder.textAppName.setText(appName);
        
        // 3. Отображение статуса приложения
        final boolean isInstalled = appEntity.isInstalled();
        //  Обновляем статус и цвет текста
        updateState(holder, isInstalled);

        // 4. Отображение цены приложения
        holder.textAppPrice.setText(R.string.text_apps_price_free);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = this.inflater.inflate(R.layout.item_apps_potential, viewGroup, false);
        return new ViewHolder(view);
    }



    /**
     * A non-static inner class, so the click handler can call the outer adapter's getItem,
     * updateState and notifyItemRangeChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.layout_app_icon)
        protected FrameLayout layoutAppIcon;

        @Bind(R.id.image_app_icon)
        protected ImageView imageAppIcon;

        @Bind(R.id.text_app_name)
        protected TextView textAppName;

        @Bind(R.id.text_app_price)
        protected TextView textAppPrice;

        @Bind(R.id.text_app_status)
        protected TextView textAppStatus;


        public ViewHolder(final View view) {
            super(view);

            ButterKnife.bind(this, view);

            // The whole row responds to taps, not just the icon.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            
            final int position = getAdapterPosition();
            
            Log.w(LOG_TAG, "onClick pos " + position);
            // While the list is being refreshed the row has no known position yet.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            
            // The position has been checked against NO_POSITION, so it is passed to getItem as a
            // list index.
            final PotentialAppEntity app = (PotentialAppEntity) getItem(position);

            final boolean installed = app.isInstalled();
            // The installed flag is set on the entity before AppsBl.installApp runs, so later
            // binds and later taps see the app as installed.
            if (installed) {
                // Показываем подробности приложения
                Bus.post(new ShowAppDirectoryAppDetails(app));
            } else {
                app.setInstalled(true);
                // Добавляем приложение в "Активности" на экран устройства
                AppsBl.installApp(app);
            }
            // Обновляем состояние
            updateState(this, installed);

            // !! Обновляем данные всех view
            Log.w(LOG_TAG, "notifyItemRangeChanged");
            // Rebinds every row from 0 to the item count, so each status text and color is redrawn
            // from its entity's isInstalled.
            notifyItemRangeChanged(0, getItemCount());
        }
    }
}
