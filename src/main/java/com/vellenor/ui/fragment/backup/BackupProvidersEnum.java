/*
 * Lists the cloud backup providers, each with the name that is stored in and compared against the
 * active-provider setting.
 */
package com.vellenor.ui.fragment.backup;

public enum BackupProvidersEnum {
    GDRIVE("GDrive");

    private String providerName;

    private BackupProvidersEnum (String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName () {
        return providerName;
    }
}
