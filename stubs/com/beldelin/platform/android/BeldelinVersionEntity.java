/* Part of the Beldelin platform SDK stand-in (a service that can't be had): the answer to a version check. */
package com.beldelin.platform.android;

public class BeldelinVersionEntity {

    private final String lastVersion;
    private final boolean forceUpdate;
    private final String updateUrl;

    public BeldelinVersionEntity(String lastVersion, boolean forceUpdate, String updateUrl) {
        this.lastVersion = lastVersion;
        this.forceUpdate = forceUpdate;
        this.updateUrl = updateUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
