package com.beldezo.kids;

import androidx.work.impl.WorkManagerImpl;

import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.roomDb.AppDatabase;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests. Robolectric makes a new Application for each test, while
 * WorkManagerImpl keeps its instance in static fields: they are cleared before MyApplication
 * initializes WorkManager again; so is the database, whose connection Robolectric closes.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppDatabase.destroyInstance();
        super.onCreate();
    }
}
