/*
 * Links a caller to the chunked copy loop: count is the chunk number counting starts from,
 * onProgress receives periodic updates, and isCanceled is checked right after each update to stop
 * copying.
 */
package com.vellenor.bl.encryption;

public abstract class EncryptionCallback {

    private int count;
    private boolean isCanceled;

    protected EncryptionCallback(boolean isCanceled, int count) {
        this.isCanceled = isCanceled;
        this.count = count;
    }

    public abstract void onProgress(int current, int count);

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }
}
