package com.vellenor.ui.fragment.apps;

import com.vellenor.bl.apps.AppsBl;
import com.vellenor.common.entitys.apps.AppAbstractEntity;
import com.vellenor.common.entitys.apps.AppEmptyEntity;
import com.vellenor.common.entitys.apps.AppEntity;
import com.vellenor.common.entitys.apps.PotentialAppCategoryEntity;
import com.vellenor.common.entitys.apps.PotentialAppEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Model And Controller for DirectoryApps.
 */
public class AppsControllerSingleton {

    private static AppsControllerSingleton instance = null;

    public List<AppEntity> appsList;
    private boolean isDeleteMode;
    private boolean isUserUnderAge = false;
    public List<PotentialAppCategoryEntity> potentialAppsList;

    private int calculateItemsPerPage(int rows, int columns) {
        return rows * columns;
    }

    /**
     * Get instance (singleton).
     *
     * @return the instance.
     */
    public static AppsControllerSingleton getInstance() {
        // loadApps writes through the static instance, so it has to run after instance is
        // assigned.
        if (instance == null) {
            instance = new AppsControllerSingleton();
            instance.loadApps();
        }
        return instance;
    }

    /**
     * Check and add empty apps for fill GridView.
     *
     * @param apps    apps array.
     * @param rows    number of rows.
     * @param columns number of apps in a row.
     * @return array with empty apps.
     */
    public List<AppAbstractEntity> checkAddEmptyApps(List<AppEntity> apps, int rows, int columns) {
        List<AppAbstractEntity> finalList = new ArrayList<>();
        // Returns exactly columns times rows slots. Example: 3x2 = 6 slots with 4 apps gives the 4
        // apps followed by 2 AppEmptyEntity entries. Apps beyond the slot count are dropped, and a
        // product of 0 or less gives an empty list.
        int itemCount = calculateItemsPerPage(rows, columns);
        int totalAppsCount = apps.size();

        for (int i = 0; i < itemCount; i++) {
            if (i < totalAppsCount) {
                finalList.add(apps.get(i));
            } else {
                finalList.add(new AppEmptyEntity());
            }
        }

        return finalList;
    }

    /**
     * Set a random installed status for each app.
     *
     * @param potentialApps list of apps.
     */
    public void checkInstallStatus(List<PotentialAppEntity> potentialApps) {
        Random rand = new Random();
        for (PotentialAppEntity app : potentialApps) {

            // nextInt(2) returns only 0 or 1, so each app is marked installed with even odds.
            switch (rand.nextInt(2)) {
                case 0:
                    app.setInstalled(true);
                    break;
                case 1:
                    app.setInstalled(false);
                    break;
            }
        }
    }

    /**
     * Get apps.
     *
     * @return the apps.
     */
    public List<AppEntity> getAppsList() {
        return appsList;
    }

    /**
     * Get all potential categories.
     * @return list of potential categories.
     */
    public List<PotentialAppCategoryEntity> getPotentialAppsList() {
        return potentialAppsList;
    }

    /**
     * Get the first apps of the list.
     *
     * @param maximumRecentlyUsedApps maximum of loaded apps.
     * @return recent apps.
     */
    public List<AppAbstractEntity> getRecentApps(int maximumRecentlyUsedApps) {
        List<AppEntity> appsList = getAppsList();
        List<AppAbstractEntity> recentApps = new ArrayList<>();

        // The cap is checked after adding, so a cap of 0 or less still returns the first app. An
        // empty apps list returns an empty list.
        for (AppEntity app : appsList) {
            recentApps.add(app);

            if (recentApps.size() >= maximumRecentlyUsedApps) {
                break;
            }
        }

        return recentApps;
    }

    /**
     * Check is in delete mode.
     *
     * @return is in delete mode.
     */
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Check is user under age.
     *
     * @return is user under age.
     */
    public boolean isUserUnderAge() {
        return isUserUnderAge;
    }

    /**
     * Load installed and potential apps into the singleton instance.
     */
    public void loadApps() {
        // Assigns through the static instance. That is the same object as this once getInstance
        // has run.
        instance.appsList = AppsBl.getInstalledApps();
        instance.potentialAppsList = AppsBl.getPotentialApps();
    }

    /**
     * Get array with apps by index. In this case index is number of page.
     *
     * @param pageIndex number of page.
     * @param rows      number of rows.
     * @param columns   number of apps in a row.
     * @return apps array.
     */
    public List<AppEntity> receiveAppsByIndex(int pageIndex, int rows, int columns) {
        // Example: 4 columns x 3 rows = 12 per page, so page 1 covers indexes 12 to 23, clipped to
        // the list size.
        int countPerPage = calculateItemsPerPage(rows, columns);
        int startOfPage = pageIndex * countPerPage;
        int endOfPage = countPerPage * (pageIndex + 1);

        List<AppEntity> apps = this.appsList;
        List<AppEntity> pageApps = new ArrayList<>();
        int appsCount = apps.size();

        if (endOfPage > appsCount) {
            endOfPage = appsCount;
        }

        // A page that starts at or past the end yields an empty list. The result is a new list, so
        // adding to or removing from it leaves appsList unchanged. pageIndex must not be negative,
        // or subList throws.
        if ((startOfPage != appsCount) && (appsCount > startOfPage)) {
            pageApps.addAll(apps.subList(startOfPage, endOfPage));
        }

        return pageApps;
    }

    /**
     * Set apps.
     *
     * @param appsList apps
     */
    public void setAppsList(List<AppEntity> appsList) {
        this.appsList = appsList;
    }

    /**
     * Set is in delete mode.
     *
     * @param mode is in delete mode.
     */
    public void setIsDeleteMode(boolean mode) {
        this.isDeleteMode = mode;
    }

    /**
     * Set apps list.
     * @param potentialAppsList list of all potential categories.
     */
    public void setPotentialAppsList(List<PotentialAppCategoryEntity> potentialAppsList) {
        this.potentialAppsList = potentialAppsList;
    }

    /**
     * Set Age.
     *
     * @param isUserUnderAge is user is under age.
     */
    public void setUserUnderAge(boolean isUserUnderAge) {
        this.isUserUnderAge = isUserUnderAge;
    }
}
