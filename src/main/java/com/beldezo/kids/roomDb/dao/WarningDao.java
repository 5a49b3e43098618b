/*
 * Declares the operations on the Warnings table: full and time-filtered reads, a batch insert, a
 * single insert returning the new row id, delete by key, a row count, and removal of rows whose
 * time is at or before a given value.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.beldezo.kids.model.WarningsModel;

import java.util.List;

@Dao
public interface WarningDao {

    @Query("SELECT * FROM Warnings")
    List<WarningsModel> getAll();

    @Query("SELECT * FROM Warnings WHERE time >= :millis")
    public List<WarningsModel> getPast24hr(long millis);

    @Insert
    void insertAll(WarningsModel... warnings);

    @Insert
    public long insert(WarningsModel warningsModel);


    @Delete
    void delete(WarningsModel warning);

    @Query("SELECT COUNT(*) from Warnings")
    int countWarnings();

    @Query("DELETE FROM Warnings WHERE time <= :millis")
    public void deleteOlderThan24hr(long millis);
}
