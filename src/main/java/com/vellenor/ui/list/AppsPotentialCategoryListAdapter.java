/*
 * Shows a vertical list of app categories. Each row holds the category title and a horizontal
 * RecyclerView of that category's apps, backed by a new AppsPotentialListAdapter. Two lists are
 * kept: categoriesEntities is the full set given to the constructor, and
 * filteredCategoriesEntities is the list every count, id and bind reads. For a search string, the
 * filter builds clones of the categories that have apps whose title contains the string, ignoring
 * case. Each clone holds only those apps. publishResults then swaps that list in and refreshes
 * every row. An empty string restores all categories.
 */
package com.vellenor.ui.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenor.R;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.ui.layout.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AppsPotentialCategoryListAdapter extends RecyclerView.Adapter<AppsPotentialCategoryListAdapter.ViewHolder>
                                              implements Filterable {

    private static final String TAG = AppsPotentialCategoryListAdapter.class.getCanonicalName();

    private LayoutInflater inflater;

    private Context context;

    /**
     * Full, unfiltered category list as passed in; every search runs over this list.
     */
    private List<PotentialAppCategoryEntity> categoriesEntities;

    /**
     * Categories on screen now; getItem, getItemCount, getItemId and onBindViewHolder read it, and
     * publishResults replaces it.
     */
    private List<PotentialAppCategoryEntity> filteredCategoriesEntities;

    private final PotentialAppsCategoryFilter filter;

    public AppsPotentialCategoryListAdapter(final Context context, final List<PotentialAppCategoryEntity> categoriesEntities) {

        this.context = context;

        this.categoriesEntities = categoriesEntities;

        // Сохраняем полный список приложений
        this.filteredCategoriesEntities = new ArrayList<>();
        // Starts as a new list holding the same category objects, so every category shows before
        // any search runs.
        filteredCategoriesEntities.addAll(categoriesEntities);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A single filter instance, returned by every getFilter call.
        filter = new PotentialAppsCategoryFilter();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public Object getItem(final int position) {
        return this.filteredCategoriesEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return this.filteredCategoriesEntities.size();
    }

    @Override
    public long getItemId(final int position) {
        // The id is the hashCode of the category name, so two categories with equal names get
        // equal ids.
        return this.filteredCategoriesEntities.get(position).getName().hashCode();
    }

    /**
     * Each bind builds a new horizontal layout manager and a new inner adapter for the row's
     * category, so a recycled row never keeps the apps of the category it showed before.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //TODO: вынести в конструктор все настройки
        // 1. Настраиваем специальный layout-менеджер списка
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        // 2. Подключение к выбранному списку layout-менеджер
        holder.listHorizontalApps.setLayoutManager(layoutManager);
        // 3. Указание на то, что размеры списка не меняются при изменении кол-ва его элементов
        holder.listHorizontalApps.setHasFixedSize(true);

        final PotentialAppCategoryEntity category = filteredCategoriesEntities.get(position);

        // 4. Получение адаптера для внутреннего списка
        final List<PotentialAppEntity> potentialApps = category.getApps();

        // For a filtered clone, potentialApps holds only the apps whose titles matched the search.
        final AppsPotentialListAdapter adapter = new AppsPotentialListAdapter(this.context, potentialApps);
        holder.listHorizontalApps.setAdapter(adapter);

        // 5. Устанавливаем название категории (в itemclass'е)
        final String categoryTitle = category.getName();
        holder.textCategoryTitle.setText(categoryTitle);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = inflater.inflate(R.layout.item_apps_potential_category, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     *  Класс для фильтрации приложений
     */
    class PotentialAppsCategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence charSequence) {

            final FilterResults results = new FilterResults();

            // Список отфильтрованных приложений
            final List<PotentialAppCategoryEntity> filteredCategoriesEntities = new ArrayList<>();

            // An empty query returns all original categories, the same objects rather than clones.
            if (charSequence.length() == 0) {

                filteredCategoriesEntities.addAll(categoriesEntities);
            } else {

                for (final PotentialAppCategoryEntity category : categoriesEntities) {

                    final List<PotentialAppEntity> apps = category.getApps();

                    final List<PotentialAppEntity> appsByCategoryForSearch = new ArrayList<>();

                    for (final PotentialAppEntity app : apps) {
                        // Checking if app title contains input character sequence
                        final String title = app.getTitle();
                        // Both sides are lowercased, e.g. query "MAP" against title "Maps"
                        // compares "maps" with "map" and keeps the app. Apps with a null title
                        // never match.
                        if (title != null && title.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            appsByCategoryForSearch.add(app);
                        }
                    }
                    // Если список по категории не пустой (содержит приложения, название которых подходит по фильтру)
                    if (!appsByCategoryForSearch.isEmpty()) {
                        // Categories with no matching app are dropped. For the rest, the matched
                        // apps are set on a clone from makeClone instead of on the original
                        // category.
                        final PotentialAppCategoryEntity categoryClone = category.makeClone(false);
                        // Устанавливаем список приложений
                        categoryClone.setApps(appsByCategoryForSearch);

                        // Добавляем категорию
                        filteredCategoriesEntities.add(categoryClone);
                    }
                }
            }

            results.values = filteredCategoriesEntities;
            results.count = filteredCategoriesEntities.size();
            return results;
        }

        @Override
        protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {

            // Runs on the main thread; it swaps the on-screen list for the filtered one and
            // rebinds every row.
            filteredCategoriesEntities  =  (List<PotentialAppCategoryEntity>) filterResults.values;
            notifyDataSetChanged();
        }
    }



    /**
     * Holds one category row's title and inner horizontal list; ButterKnife.bind fills both
     * fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text_apps_potential_category_title)
        protected TextView textCategoryTitle;

        @Bind(R.id.list_horizontal_apps)
        protected RecyclerView listHorizontalApps;

        public ViewHolder(final View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
