package com.vellenor.common.cloud;

/**
 * Interface used to describe process of restoring from cloud.
 */
public interface ICloudRestoreManager {

    /**
     * This method can called from other thread and should cancel restoring process.
     *
     * @return is restoring canceled.
     */
    boolean isRestoreCanceled();

    /**
     * Performed restoring.
     *
     * @param fileName filename that should exist in storage.
     * @return true if file restoring was successful, false otherwise.
     */
    boolean restoreFile(String fileName);
}
