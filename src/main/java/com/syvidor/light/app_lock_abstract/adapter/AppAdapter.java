/*
 * Builds one list row per installed app, showing its icon, its name and a padlock that toggles
 * when the row is tapped. The locked set is kept in two places that must stay in step: the static
 * package list ServiceClass.apps, and the "app_data" preferences under numbered keys "app0",
 * "app1", and so on. On Lollipop and later, each tap first sends the user to usage-access settings
 * if that access is missing. It then adds or removes the package in both stores and animates the
 * padlock. The row's view tag carries its locked state from one tap to the next.
 */
package com.syvidor.light.app_lock_abstract.adapter;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvidor.light.app_lock_abstract.R;
import com.syvidor.light.app_lock_abstract.ServiceClass;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Rows in display order; getCount and getView index it directly by position.
     */
    private final ArrayList<App_details> apps;

    private final SharedPreferences prefs;

    /**
     * One editor shared by add_app and remove_app; each write is committed before the method
     * returns.
     */
    private final SharedPreferences.Editor editor;

    public AppAdapter(Context context, ArrayList<App_details> apps) {
        this.context = context;
        this.apps = apps;
        prefs = context.getSharedPreferences(
                "app_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the App_details entry, so callers must index apps to
        // get the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so a tag or listener
        // never carries over from a recycled row.
        View view = inflater.inflate(R.layout.list_item, null);

        final ImageView app_icon = view.findViewById(R.id.app_icon);
        final TextView app_name = view.findViewById(R.id.app_name);
        final ImageView enable_lock = view.findViewById(R.id.enable_lock);

        app_icon.setImageDrawable(apps.get(position).getIcon());
        app_name.setText(apps.get(position).getApp_name());

        // Tag "1" marks a locked app, "0" an unlocked one
        for (int i = 0; i < ServiceClass.apps.size(); i++) {
            // Example: for package "a" with ServiceClass.apps ["b","a"], the first pass tags "0",
            // the second matches, shows the locked icon, tags "1" and stops.
            if (apps.get(position).getPackage_name().equals(ServiceClass.apps.get(i))) {
                enable_lock.setImageResource(R.drawable.locked_ico);
                view.setTag("1");
                break;
            } else {
                view.setTag("0");
            }
        }

        // An empty locked list skips the loop above entirely, so without this the row would have
        // no tag for the click handler to read.
        if (ServiceClass.apps.size() == 0) {
            view.setTag("0");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the toggle on every tap; the settings screen opens only when
                // usage-stats access is not granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    usageAccessSettingsPage(context);
                }

                // State comes from the tag, not the padlock image, because the image changes only
                // when the rotate animation ends.
                if (v.getTag().equals("0")) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            enable_lock.setImageResource(R.drawable.locked_ico);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    enable_lock.startAnimation(animation);

                    // Scanned first so the same package is not added to the shared list twice.
                    boolean isAdded = false;

                    for (String pack : ServiceClass.apps) {
                        if (apps.get(position).getPackage_name().equals(pack)) {
                            isAdded = true;
                        }
                    }

                    if (!isAdded) {
                        ServiceClass.apps.add(apps.get(position).getPackage_name());
                        // add_app checks storage again, so each package is written under at most
                        // one key.
                        add_app(context, apps.get(position).getPackage_name());
                    }


                    // Flipped at once so the next tap takes the unlock branch even if the
                    // animation is still running.
                    v.setTag("1");

                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            enable_lock.setImageResource(R.drawable.unlocked_ico);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    enable_lock.startAnimation(animation);

                    // Each match is removed from storage first and then from the shared list at
                    // the same index.
                    for (int i = 0; i < ServiceClass.apps.size(); i++) {
                        if (apps.get(position).getPackage_name().equals(
                                ServiceClass.apps.get(i))) {
                            remove_app(context, apps.get(position).getPackage_name());
                            ServiceClass.apps.remove(i);
                        }
                    }

                    v.setTag("0");

                }

            }
        });

        // Rows slide in with the translate animation every time one is built, including when it
        // scrolls back into view.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate);
        view.startAnimation(animation);

        return view;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void usageAccessSettingsPage(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // activity.
        if (!hasPermission()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; any mode other than MODE_ALLOWED
        // counts as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    // Reads the stored packages from keys "app0", "app1", ... until the first missing one
    private ArrayList<String> get_all_app(Context context) {
        ArrayList<String> stored_app = new ArrayList<>();
        int i = 0;
        // Example: with app0="x", app1="y" and no app2, the result is ["x","y"].
        while (prefs.getString("app" + i, "") != "") {
            stored_app.add(prefs.getString("app" + i, ""));
            i++;
        }
        return stored_app;
    }

    private void add_app(Context context, String package_name) {
        ArrayList<String> stored_app = get_all_app(context);

        boolean check = false;

        for (int i = 0; i < stored_app.size(); i++) {
            if (stored_app.get(i).equals(package_name)) {
                check = true;
            }
        }

        if (!check) {
            // New entries take the next free index, which equals the current count: with app0 and
            // app1 stored, the package is written as app2.
            editor.putString("app" + stored_app.size(), package_name);
            editor.commit();
        }

        get_all_app(context);
    }

    private void remove_app(Context context, String package_name) {
        ArrayList<String> stored_app = get_all_app(context);
        for (int i = 0; i < stored_app.size(); i++) {
            if (stored_app.get(i).equals(package_name)) {
                // The last stored package fills the hole, so get_all_app still reads every key
                int last = stored_app.size() - 1;
                // Example: stored [x,y,z], removing x writes z to app0 and deletes app2, leaving
                // [z,y].
                editor.putString("app" + i, stored_app.get(last));
                editor.remove("app" + last).commit();
            }
        }
    }

}
