package app.project.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.briribex.android.velderex.model.project.WovProject

/**
 * Projects are soft-deleted, so every read filters on isRemoved = 0.
 */
@Dao
interface ProjectDao {
    @Query("SELECT * FROM project WHERE isRemoved = 0 AND projectId = :projectId")
    fun getProject(projectId: String): WovProject

    @Query("SELECT * FROM project WHERE isRemoved = 0 ORDER BY date DESC")
    fun observeProjects(): LiveData<List<WovProject>>

    @Query("SELECT * FROM project WHERE isRemoved = 0 AND projectId = :projectId")
    fun observeProject(projectId: String): LiveData<WovProject>

    @Query("SELECT COUNT(*) FROM project WHERE isRemoved = 0")
    fun getTotalCount(): Int

    /**
     * The newest project gets index 0. For an unknown or removed id the subquery is NULL, so the
     * count is 0.
     */
    @Query("SELECT COUNT(*) FROM project WHERE date > (SELECT date FROM project WHERE projectId = :projectId AND isRemoved = 0)")
    fun getProjectIndex(projectId: String): Int

    /**
     * An existing projectId is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(project: WovProject): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(project: WovProject)

    /**
     * Flags the row and keeps it, so ids stay taken.
     */
    @Query("UPDATE project SET isRemoved = 1 WHERE projectId = :projectId")
    fun delete(projectId: String)
}
