/*
 * Declares the operations on the LocationModel table: full and time-filtered reads, a single
 * insert returning the new row id, a batch insert, delete by key, a row count, and removal of rows
 * whose time is at or before a given value.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.beldezo.kids.model.LocationModel;

import java.util.List;

@Dao
public interface LocationDao {

    @Query("SELECT * FROM LocationModel")
    List<LocationModel> getAll();

    @Query("SELECT * FROM LocationModel WHERE time >= :millis")
    public List<LocationModel> getPast24hrLocations(long millis);

    @Insert
    public long insert(LocationModel locationModel);

    @Insert
    void insertAll(LocationModel... locations);

    @Delete
    void delete(LocationModel location);

    @Query("SELECT COUNT(*) from LocationModel")
    int countLocations();

    @Query("DELETE FROM LocationModel WHERE time <= :millis")
    public void deleteOlderThan24hr(long millis);
}
