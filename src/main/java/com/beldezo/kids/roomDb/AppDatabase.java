package com.beldezo.kids.roomDb;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.model.NotificationMessage;
import com.beldezo.kids.model.ReplyContacts;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.roomDb.dao.AutoReplyDao;
import com.beldezo.kids.roomDb.dao.ChildAlertsDao;
import com.beldezo.kids.roomDb.dao.LocationDao;
import com.beldezo.kids.roomDb.dao.TaskDao;
import com.beldezo.kids.roomDb.dao.WarningDao;

/**
 * The app's one Room database. Room.databaseBuilder loads the hand-kept AppDatabase_Impl beside
 * this class by name. Queries may run on the main thread, where all callers run them.
 */
@Database(entities = {LocationModel.class, ChildAlertModel.class, WarningsModel.class, ReplyContacts.class,
        NotificationMessage.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract TaskDao taskDao();

    public abstract ChildAlertsDao childAlertsDao();

    public abstract LocationDao locationDao();

    public abstract WarningDao warningDao();

    public abstract AutoReplyDao autoReplyDao();

    /**
     * Built once, on the application context, and shared from then on.
     */
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "kids-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    /**
     * Forgets the shared instance, so the next getAppDatabase builds a new one (each Robolectric
     * test has a new application and closes the old connections).
     */
    public static synchronized void destroyInstance() {
        INSTANCE = null;
    }
}
