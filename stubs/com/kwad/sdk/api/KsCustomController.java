package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's device-data switches (the app overrides them). */
public abstract class KsCustomController {
    public boolean canReadLocation() {
        return false;
    }

    public boolean canUsePhoneState() {
        return false;
    }

    public boolean canUseOaid() {
        return false;
    }

    public String getOaid() {
        return "";
    }

    public boolean canUseStoragePermission() {
        return false;
    }

    public boolean canUseMacAddress() {
        return false;
    }

    public boolean canReadInstalledPackages() {
        return false;
    }

    public boolean canUseNetworkState() {
        return false;
    }
}
