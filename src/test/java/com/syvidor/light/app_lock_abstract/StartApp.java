package com.syvidor.light.app_lock_abstract;

import static com.syvidor.light.app_lock_abstract.AdapterTest.name;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, with three apps installed in Robolectric's package
 * manager and one of them locked, and prints what the app list shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivityTest.install("com.example.mail", "Mail");
        MainActivityTest.install("com.example.maps", "Maps");
        MainActivityTest.install("com.example.notes", "Notes");
        RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .edit().putString("app0", "com.example.maps").commit();

        ListView list = MainActivityTest.list(MainActivityTest.start());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(name(list.getChildAt(i))
                    + ("1".equals(list.getChildAt(i).getTag()) ? ": locked" : ": unlocked"));
        }
    }

}
