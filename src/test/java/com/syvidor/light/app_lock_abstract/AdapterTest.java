/*
 * Robolectric tests that build one row from each list adapter with getView, passing no recycled
 * view and no parent. They read back the label text, the lock tag and which drawable resources the
 * icons came from. Each test first sets ServiceClass.apps itself, because that static list carries
 * over between tests in the same JVM.
 */
package com.syvidor.light.app_lock_abstract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvidor.light.app_lock_abstract.adapter.AppAdapter;
import com.syvidor.light.app_lock_abstract.adapter.App_details;
import com.syvidor.light.app_lock_abstract.adapter.LockAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static int iconId(View row, int id) {
        // The Robolectric shadow records the resource id a drawable was created from, so icons are
        // compared by id rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void appRowShowsNameAndLockState() {
        // Only Mail is locked, so its row is expected to carry tag "1" and the locked icon, while
        // Maps gets "0" and the unlocked icon.
        ServiceClass.apps = new ArrayList<>(Arrays.asList("com.example.mail"));
        AppAdapter adapter = new AppAdapter(context, new ArrayList<>(Arrays.asList(
                new App_details(null, "com.example.mail", "Mail"),
                new App_details(null, "com.example.maps", "Maps"))));

        View locked = adapter.getView(0, null, null);
        View unlocked = adapter.getView(1, null, null);

        assertEquals("Mail", name(locked));
        assertEquals("1", locked.getTag());
        assertEquals(R.drawable.locked_ico, iconId(locked, R.id.enable_lock));
        assertEquals("Maps", name(unlocked));
        assertEquals("0", unlocked.getTag());
        assertEquals(R.drawable.unlocked_ico, iconId(unlocked, R.id.enable_lock));
    }

    @Test
    public void lockRowReadsTheListItIsHanded() {
        // The static list is emptied so the row can only come from the list passed in; the package
        // is not installed, so the row shows the fallback label and the default app icon.
        ServiceClass.apps = new ArrayList<>();
        View row = new LockAdapter(context, new ArrayList<>(Arrays.asList("com.example.gone")))
                .getView(0, null, null);

        assertEquals("NO Name", name(row));
        assertEquals(R.mipmap.app_icon, iconId(row, R.id.app_icon));
        assertEquals(R.drawable.locked_ico, iconId(row, R.id.enable_lock));
    }

}
