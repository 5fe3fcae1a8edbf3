/*
 * Holds one app's icon, display name and package name for AppAdapter's rows; AppAdapter matches
 * the package name against the locked list.
 */
package com.syvidor.light.app_lock_abstract.adapter;

import android.graphics.drawable.Drawable;

public class App_details {

    private String app_name, package_name;
    private Drawable icon;

    /**
     * Note the argument order: icon, then package name, then display name.
     */
    public App_details(Drawable app_icon, String package_name, String app_name) {
        this.icon = app_icon;
        this.app_name = app_name;
        this.package_name = package_name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_name() {
        return app_name;
    }

}
