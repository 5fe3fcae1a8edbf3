/*
 * Lists locked apps given only their package names. For each row it looks up the app's label and
 * icon through PackageManager and shows a locked padlock. Rows have no click handling.
 * usageAccessSettingsPage is public here, so callers can request usage-access permission; it opens
 * the system settings screen only when that access is not granted.
 */
package com.syvidor.light.app_lock_abstract.adapter;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;

public class LockAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Package names, one per row, in display order.
     */
    private final ArrayList<String> apps;

    public LockAdapter(Context context, ArrayList<String> apps) {
        this.context = context;
        this.apps = apps;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the package name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView.
        View view = inflater.inflate(R.layout.list_item, null);

        final ImageView app_icon = view.findViewById(R.id.app_icon);
        final TextView app_name = view.findViewById(R.id.app_name);
        final ImageView enable_lock = view.findViewById(R.id.enable_lock);

        try {
            PackageManager packageManager = context.getPackageManager();
            // Example: a package that is no longer installed makes getApplicationInfo throw
            // NameNotFoundException, so the row falls back to this app's own launcher icon and the
            // text "NO Name".
            String app_nm = packageManager.getApplicationLabel(packageManager.
                    getApplicationInfo(apps.get(position),
                            PackageManager.GET_META_DATA)).toString();

            app_icon.setImageDrawable(packageManager.getApplicationIcon(apps.get(position)));
            app_name.setText(app_nm);
        } catch (PackageManager.NameNotFoundException e) {
            app_icon.setImageResource(R.mipmap.app_icon);
            app_name.setText("NO Name");
            e.printStackTrace();
        }

        // Set unconditionally; no per-row state is checked.
        enable_lock.setImageResource(R.drawable.locked_ico);

        // Each row slides in with the translate animation whenever it is built.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate);
        view.startAnimation(animation);

        return view;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void usageAccessSettingsPage(Context context) {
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
        // Any mode other than MODE_ALLOWED, including the default mode, is treated as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

}
