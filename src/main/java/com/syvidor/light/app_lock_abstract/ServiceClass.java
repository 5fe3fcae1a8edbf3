package com.syvidor.light.app_lock_abstract;

import java.util.ArrayList;

/**
 * Package names of the locked apps, read by both adapters and changed by AppAdapter.
 */
public class ServiceClass {

    public static ArrayList<String> apps = new ArrayList<>();

}
