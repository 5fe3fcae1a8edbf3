/*
 * Robolectric tests that drive MainActivity the way a user would. They install fake launcher apps,
 * start the activity, find rows by their labels and tap rows or view buttons. The assertions cover
 * lock toggling and how it is stored in "app_data", persistence across restarts, the locked list,
 * the usage-access redirect, camera effects and the camera permission flow. Stored preferences
 * last for the whole test, while start() empties the static lock list, so calling start() again
 * behaves like a process restart.
 */
package com.syvidor.light.app_lock_abstract;

import static com.syvidor.light.app_lock_abstract.AdapterTest.iconId;
import static com.syvidor.light.app_lock_abstract.AdapterTest.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvidor.light.app_lock_abstract.adapter.AppAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Puts a launchable app into Robolectric's package manager, as a device has it installed. */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Installing the package alone does not make it appear, because showApps lists only
        // activities that answer MAIN/LAUNCHER; the activity and filter below add that, and the
        // icon gives loadIcon something to return.
        packages.installPackage(info);
        packages.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** A new MainActivity in a new process: nothing in memory, the stored preferences kept. */
    static MainActivity start() {
        ServiceClass.apps.clear();
        // setup() takes the activity through create, start and resume, so onCreate has already
        // loaded the stored locks and set the app adapter.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ListView list(MainActivity activity) {
        // Idling the main looper lets the ListView lay out its rows before any child is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    /** Taps the button of the given view: 0 all apps, 1 locked apps, 2 camera. */
    static void tapButton(MainActivity activity, int index) {
        // This depends on the activity_main layout putting the button group first in the list's
        // parent, with the buttons in the order given above.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) list(activity).getParent()).getChildAt(0);
        buttons.getChildAt(index).performClick();
    }

    static View row(MainActivity activity, String appName) {
        ListView list = list(activity);
        // Only rows that are laid out are searched, and the first row with a matching label wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(list.getChildAt(i)).equals(appName)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + appName);
    }

    private static Map<String, ?> stored() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_data", Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void tapLocksAppAndSecondTapUnlocksIt() {
        install("com.example.mail", "Mail");
        View mail = row(start(), "Mail");

        mail.performClick();
        assertEquals(Arrays.asList("com.example.mail"), ServiceClass.apps);
        assertEquals("com.example.mail", stored().get("app0"));

        mail.performClick();
        assertTrue(ServiceClass.apps.isEmpty());
        // After the second tap nothing is stored at all, so unlocking removes the key rather than
        // writing an empty value.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void lockedAppsStayLockedAfterRestart() {
        install("com.example.a", "A");
        install("com.example.b", "B");
        install("com.example.c", "C");
        MainActivity activity = start();
        // The taps A, B, C, A leave B and C locked and A unlocked, which the restarted activity
        // must read back from storage alone.
        for (String app : new String[]{"A", "B", "C", "A"}) {
            row(activity, app).performClick();
        }

        activity = start();
        assertEquals("0", row(activity, "A").getTag());
        assertEquals("1", row(activity, "B").getTag());
        assertEquals("1", row(activity, "C").getTag());
        assertEquals(R.drawable.locked_ico, iconId(row(activity, "C"), R.id.enable_lock));

        row(activity, "B").performClick();
        activity = start();
        assertEquals("0", row(activity, "B").getTag());
        assertEquals("1", row(activity, "C").getTag());
        // After B is unlocked only one key is left, and C still loads; since loading stops at the
        // first missing key, C must now sit under app0.
        assertEquals(1, stored().size());
    }

    @Test
    public void lockedListShowsInstalledLabelOrNoName() {
        install("com.example.mail", "Mail");
        // The values are written straight in the stored format; the "gone" package is not
        // installed, so its row falls back to "NO Name" and the default icon.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .edit().putString("app0", "com.example.gone")
                .putString("app1", "com.example.mail").commit();
        MainActivity activity = start();

        tapButton(activity, 1);

        assertEquals(2, list(activity).getChildCount());
        row(activity, "Mail");
        assertEquals(R.mipmap.app_icon, iconId(row(activity, "NO Name"), R.id.app_icon));
    }

    @Test
    public void appTapOpensUsageAccessPageOnlyWhileNotGranted() {
        install("com.example.mail", "Mail");
        MainActivity activity = start();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);

        // While usage access is denied, tapping an app row starts the usage access settings
        // screen; once it is allowed, no activity starts. getNextStartedActivity consumes each
        // recorded start.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        row(activity, "Mail").performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        row(activity, "Mail").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static MainActivity startCameraView() {
        // Granting the permission first lets showCamera go straight to the camera instead of
        // requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        tapButton(activity, 2);
        return activity;
    }

    @Test
    public void effectRowTakesTheEffectHeight() {
        MainActivity activity = startCameraView();
        ListView list = list(activity);

        assertEquals(9, list.getCount());
        assertEquals(activity.getResources().getDrawable(R.drawable.effect).getMinimumHeight(),
                list.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void effectRowTapAppliesItsEffect() {
        MainActivity activity = startCameraView();
        ListView list = list(activity);
        // The camera field is private, so it is read by reflection to inspect the parameters each
        // tap writes.
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        // Rows 3 and 4 map to sepia and solarize, following the switch in MainActivity.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(Camera.Parameters.EFFECT_SEPIA, camera.getParameters().getColorEffect());

        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals(Camera.Parameters.EFFECT_SOLARIZE, camera.getParameters().getColorEffect());

        // Switching to the locked view releases the camera and clears the item listener, so a
        // later item click reports that nothing handled it.
        tapButton(activity, 1);
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(list.performItemClick(null, 0, 0));
    }

    @Test
    public void cameraViewWaitsForThePermission() {
        MainActivity activity = start();
        tapButton(activity, 2);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the tap only records a request and the app list stays in place;
        // the granted result then brings up the nine effect rows.
        assertTrue(list(activity).getAdapter() instanceof AppAdapter);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(9, list(activity).getCount());
    }

}
