/*
 * Declares the operations on the ChildAlert table: full and time-filtered reads, a single insert
 * returning the new row id, a batch insert, delete by key, a row count, and removal of rows whose
 * time is at or before a given value.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.beldezo.kids.model.ChildAlertModel;

import java.util.List;

@Dao
public interface ChildAlertsDao {

    @Query("SELECT * FROM ChildAlert")
    List<ChildAlertModel> getAll();

    @Query("SELECT * FROM ChildAlert WHERE time >= :millis")
    public List<ChildAlertModel> getPast24hr(long millis);

    @Insert
    public long insert(ChildAlertModel alertModel);

    @Insert
    void insertAll(ChildAlertModel... alerts);

    @Delete
    void delete(ChildAlertModel alert);

    @Query("SELECT COUNT(*) from ChildAlert")
    int countAlerts();

    @Query("DELETE FROM ChildAlert WHERE time <= :millis")
    public void deleteOlderThan24hr(long millis);
}
