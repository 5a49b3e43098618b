package com.beldezo.kids.roomDb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.beldezo.kids.roomDb.dao.AutoReplyDao;
import com.beldezo.kids.roomDb.dao.AutoReplyDao_Impl;
import com.beldezo.kids.roomDb.dao.ChildAlertsDao;
import com.beldezo.kids.roomDb.dao.ChildAlertsDao_Impl;
import com.beldezo.kids.roomDb.dao.LocationDao;
import com.beldezo.kids.roomDb.dao.LocationDao_Impl;
import com.beldezo.kids.roomDb.dao.TaskDao;
import com.beldezo.kids.roomDb.dao.TaskDao_Impl;
import com.beldezo.kids.roomDb.dao.WarningDao;
import com.beldezo.kids.roomDb.dao.WarningDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Kept by hand in the form Room 1.1.1's annotation processor gives, which does not run in this
 * build. The tables match the SQL of the DAO _Impl classes. The identity hash is the MD5 of the
 * five CREATE TABLE statements joined by newlines: change it together with the schema and the
 * version, or RoomOpenHelper refuses a database written by the other schema.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  private volatile TaskDao _taskDao;

  private volatile ChildAlertsDao _childAlertsDao;

  private volatile LocationDao _locationDao;

  private volatile WarningDao _warningDao;

  private volatile AutoReplyDao _autoReplyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationModel` (`locationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `time` INTEGER NOT NULL, `note` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChildAlert` (`alertId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `from` TEXT, `alertText` TEXT, `keyword` TEXT, `app` TEXT, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Warnings` (`warnindId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `warningText` TEXT, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReplyContact` (`replyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fromContact` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"45ab0bccbe8bedeef982cc95f6a340cd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocationModel`");
        _db.execSQL("DROP TABLE IF EXISTS `ChildAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `Warnings`");
        _db.execSQL("DROP TABLE IF EXISTS `ReplyContact`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationMessage`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Called after a migration: each table must read back as declared here.
        final HashMap<String, TableInfo.Column> _columnsLocationModel = new HashMap<String, TableInfo.Column>(5);
        _columnsLocationModel.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 1));
        _columnsLocationModel.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocationModel.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocationModel.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsLocationModel.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationModel = new TableInfo("LocationModel", _columnsLocationModel, _foreignKeysLocationModel, _indicesLocationModel);
        final TableInfo _existingLocationModel = TableInfo.read(_db, "LocationModel");
        if (! _infoLocationModel.equals(_existingLocationModel)) {
          throw new IllegalStateException("Migration didn't properly handle LocationModel(com.beldezo.kids.model.LocationModel).\n"
                  + " Expected:\n" + _infoLocationModel + "\n"
                  + " Found:\n" + _existingLocationModel);
        }
        final HashMap<String, TableInfo.Column> _columnsChildAlert = new HashMap<String, TableInfo.Column>(6);
        _columnsChildAlert.put("alertId", new TableInfo.Column("alertId", "INTEGER", true, 1));
        _columnsChildAlert.put("from", new TableInfo.Column("from", "TEXT", false, 0));
        _columnsChildAlert.put("alertText", new TableInfo.Column("alertText", "TEXT", false, 0));
        _columnsChildAlert.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0));
        _columnsChildAlert.put("app", new TableInfo.Column("app", "TEXT", false, 0));
        _columnsChildAlert.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildAlert = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChildAlert = new TableInfo("ChildAlert", _columnsChildAlert, _foreignKeysChildAlert, _indicesChildAlert);
        final TableInfo _existingChildAlert = TableInfo.read(_db, "ChildAlert");
        if (! _infoChildAlert.equals(_existingChildAlert)) {
          throw new IllegalStateException("Migration didn't properly handle ChildAlert(com.beldezo.kids.model.ChildAlertModel).\n"
                  + " Expected:\n" + _infoChildAlert + "\n"
                  + " Found:\n" + _existingChildAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsWarnings = new HashMap<String, TableInfo.Column>(3);
        _columnsWarnings.put("warnindId", new TableInfo.Column("warnindId", "INTEGER", true, 1));
        _columnsWarnings.put("warningText", new TableInfo.Column("warningText", "TEXT", false, 0));
        _columnsWarnings.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWarnings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWarnings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWarnings = new TableInfo("Warnings", _columnsWarnings, _foreignKeysWarnings, _indicesWarnings);
        final TableInfo _existingWarnings = TableInfo.read(_db, "Warnings");
        if (! _infoWarnings.equals(_existingWarnings)) {
          throw new IllegalStateException("Migration didn't properly handle Warnings(com.beldezo.kids.model.WarningsModel).\n"
                  + " Expected:\n" + _infoWarnings + "\n"
                  + " Found:\n" + _existingWarnings);
        }
        final HashMap<String, TableInfo.Column> _columnsReplyContact = new HashMap<String, TableInfo.Column>(2);
        _columnsReplyContact.put("replyId", new TableInfo.Column("replyId", "INTEGER", true, 1));
        _columnsReplyContact.put("fromContact", new TableInfo.Column("fromContact", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplyContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplyContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReplyContact = new TableInfo("ReplyContact", _columnsReplyContact, _foreignKeysReplyContact, _indicesReplyContact);
        final TableInfo _existingReplyContact = TableInfo.read(_db, "ReplyContact");
        if (! _infoReplyContact.equals(_existingReplyContact)) {
          throw new IllegalStateException("Migration didn't properly handle ReplyContact(com.beldezo.kids.model.ReplyContacts).\n"
                  + " Expected:\n" + _infoReplyContact + "\n"
                  + " Found:\n" + _existingReplyContact);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsNotificationMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotificationMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsNotificationMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationMessage = new TableInfo("NotificationMessage", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
        final TableInfo _existingNotificationMessage = TableInfo.read(_db, "NotificationMessage");
        if (! _infoNotificationMessage.equals(_existingNotificationMessage)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationMessage(com.beldezo.kids.model.NotificationMessage).\n"
                  + " Expected:\n" + _infoNotificationMessage + "\n"
                  + " Found:\n" + _existingNotificationMessage);
        }
      }
    }, "45ab0bccbe8bedeef982cc95f6a340cd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "LocationModel","ChildAlert","Warnings","ReplyContact","NotificationMessage");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocationModel`");
      _db.execSQL("DELETE FROM `ChildAlert`");
      _db.execSQL("DELETE FROM `Warnings`");
      _db.execSQL("DELETE FROM `ReplyContact`");
      _db.execSQL("DELETE FROM `NotificationMessage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TaskDao taskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  @Override
  public ChildAlertsDao childAlertsDao() {
    if (_childAlertsDao != null) {
      return _childAlertsDao;
    } else {
      synchronized(this) {
        if(_childAlertsDao == null) {
          _childAlertsDao = new ChildAlertsDao_Impl(this);
        }
        return _childAlertsDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public WarningDao warningDao() {
    if (_warningDao != null) {
      return _warningDao;
    } else {
      synchronized(this) {
        if(_warningDao == null) {
          _warningDao = new WarningDao_Impl(this);
        }
        return _warningDao;
      }
    }
  }

  @Override
  public AutoReplyDao autoReplyDao() {
    if (_autoReplyDao != null) {
      return _autoReplyDao;
    } else {
      synchronized(this) {
        if(_autoReplyDao == null) {
          _autoReplyDao = new AutoReplyDao_Impl(this);
        }
        return _autoReplyDao;
      }
    }
  }
}
