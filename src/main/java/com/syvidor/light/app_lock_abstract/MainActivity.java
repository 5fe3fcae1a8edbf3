/*
 * Switches one ListView between three adapters: launchable apps, the saved lock list, and camera
 * effect thumbnails. On create it rebuilds the static ServiceClass.apps list from the "app_data"
 * preferences, then shows all apps. The app and lock views call closeCamera first, so the camera
 * is held only while the effect list is shown. The camera view checks the runtime permission,
 * opens the camera and shows the surface so surfaceCreated can attach the preview. onPause frees
 * the camera, and onResume reopens it if the effect list was left showing.
 */
package com.syvidor.light.app_lock_abstract;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvidor.light.app_lock_abstract.adapter.AppAdapter;
import com.syvidor.light.app_lock_abstract.adapter.App_details;
import com.syvidor.light.app_lock_abstract.adapter.LockAdapter;
import com.syvidor.light.app_lock_abstract.camera.CameraAdpter;
import com.syvidor.light.app_lock_abstract.camera.CameraTheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one list at a time: all launchable apps, the locked apps, or the camera effect previews
 * over the camera preview.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback {

    private ListView list;

    private SurfaceView surface;

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        surface = findViewById(R.id.surface);
        surface.getHolder().addCallback(this);

        // The lock list is read back the way AppAdapter stores it: "app0", "app1", ... until the
        // first missing key
        SharedPreferences prefs = getSharedPreferences("app_data", MODE_PRIVATE);
        // Clearing first stops a second onCreate from adding the saved entries to the static list
        // again.
        ServiceClass.apps.clear();
        // With "app0" and "app1" saved, i = 2 reads "" and stops, leaving two entries; a stored
        // empty string would end the read early.
        for (int i = 0; !prefs.getString("app" + i, "").isEmpty(); i++) {
            ServiceClass.apps.add(prefs.getString("app" + i, ""));
        }

        showApps(null);
    }

    /**
     * The View argument is never read, so onCreate and other callers can pass null.
     */
    public void showApps(View button) {
        closeCamera();
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<App_details> apps = new ArrayList<>();
        // One row is added per matching launcher activity, so a package with two launcher
        // activities appears twice.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            apps.add(new App_details(info.loadIcon(packageManager), info.activityInfo.packageName,
                    info.loadLabel(packageManager).toString()));
        }
        list.setAdapter(new AppAdapter(this, apps));
    }

    public void showLocked(View button) {
        closeCamera();
        LockAdapter adapter = new LockAdapter(this, ServiceClass.apps);
        list.setAdapter(adapter);
        // The usage access step on the adapter runs only on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.usageAccessSettingsPage(this);
        }
    }

    public void showCamera(View button) {
        // On Marshmallow and later, without the permission this only asks for it and returns;
        // onRequestPermissionsResult calls back in once it is granted. Older releases grant it at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            return;
        }
        // A camera already held is reused, so tapping the camera button twice does not open it
        // twice.
        if (camera == null) {
            camera = Camera.open();
        }
        // The preview starts in surfaceCreated once the surface is shown
        surface.setVisibility(View.VISIBLE);
        // The drawable order must match the switch below: row 0 is no effect and row 8 is aqua.
        list.setAdapter(new CameraAdpter(this, new ArrayList<>(Arrays.asList(
                R.drawable.effect_none, R.drawable.effect_mono, R.drawable.effect_negative,
                R.drawable.effect_sepia, R.drawable.effect_solarize, R.drawable.effect_posterize,
                R.drawable.effect_whiteboard, R.drawable.effect_blackboard,
                R.drawable.effect_aqua)), false));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Camera.Parameters parameters = camera.getParameters();
                switch (position) {
                    case 0: CameraTheme.EFFECT_NONE(parameters); break;
                    case 1: CameraTheme.EFFECT_MONO(parameters); break;
                    case 2: CameraTheme.EFFECT_NEGATIVE(parameters); break;
                    case 3: CameraTheme.EFFECT_SEPIA(parameters); break;
                    case 4: CameraTheme.EFFECT_SOLARIZE(parameters); break;
                    case 5: CameraTheme.EFFECT_POSTERIZE(parameters); break;
                    case 6: CameraTheme.EFFECT_WHITEBOARD(parameters); break;
                    case 7: CameraTheme.EFFECT_BLACKBOARD(parameters); break;
                    // Position 8 lands here, and so would any position past 7.
                    default: CameraTheme.EFFECT_AQUA(parameters);
                }
                // Changes to the parameters take effect only once they are set back on the camera.
                camera.setParameters(parameters);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A denial, or an empty result when the request is interrupted, leaves the current list
        // showing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCamera(null);
        }
    }

    // Hides the preview, frees the camera and stops row taps from applying effects
    private void closeCamera() {
        surface.setVisibility(View.GONE);
        list.setOnItemClickListener(null);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view takes the camera back that onPause freed
        if (list.getAdapter() instanceof CameraAdpter) {
            showCamera(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera held, the surface is left without a preview.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                // If attaching the holder fails, the preview is never started and the error is
                // only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
