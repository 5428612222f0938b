package de.quararo.msapp.googleplay.Models;

/**
 * The newest app versions the server announces. androidVersion and androidForceUpdate are read
 * directly by the main page to offer or force an update.
 */
public class AppVersion {

    private String iosVersion;
    private boolean iosForceUpdate;
    /**
     * Public and read directly as fields, so renaming them breaks the main page's update check.
     */
    public String androidVersion;
    public boolean androidForceUpdate;
    private String creationDate;

    /**
     * The empty constructor and setters let the object be filled field by field.
     */
    public AppVersion() {
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public void setIosForceUpdate(boolean iosForceUpdate) {
        this.iosForceUpdate = iosForceUpdate;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAndroidForceUpdate(boolean androidForceUpdate) {
        this.androidForceUpdate = androidForceUpdate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
