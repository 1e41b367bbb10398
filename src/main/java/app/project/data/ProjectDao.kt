package app.project.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.briribex.android.velderex.model.project.WovProject

/**
 * The `project` table, one row a project keyed by its id. ProjectDao_Impl is the implementation
 * Room made from these declarations.
 */
@Dao
interface ProjectDao {
    @Query("SELECT * FROM project")
    fun getAllProjectsLiveData(): LiveData<List<WovProject>>

    @Query("SELECT COUNT(id) FROM project")
    fun getProjectCount(): Int

    @Query("SELECT COUNT(id) FROM project WHERE name = :projectName")
    fun getProjectCountByName(projectName: String): Int

    /**
     * Null when no project has this id.
     */
    @Query("SELECT * FROM project WHERE id = :projectId")
    fun getProject(projectId: String): WovProject?

    @Query("SELECT * FROM project WHERE id = :projectId")
    fun getProjectLiveData(projectId: String): LiveData<WovProject?>

    /**
     * An id that is already taken fails with a constraint error.
     */
    @Insert
    fun insert(project: WovProject): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(project: WovProject)

    @Query("DELETE FROM project WHERE id = :projectId")
    fun deleteByProjectId(projectId: String)
}
