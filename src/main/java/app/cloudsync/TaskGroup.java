package app.cloudsync;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * The transfers of one project: its running tasks and each file's result by file name (-2 while
 * pending, 0 when done, -1 when failed).
 */
public class TaskGroup {

    public HashMap<String, AsyncTask<String, Integer, Integer>> tasks;
    public HashMap<String, Integer> progress;

    public TaskGroup(HashMap<String, AsyncTask<String, Integer, Integer>> tasks, HashMap<String, Integer> progress) {
        this.tasks = tasks;
        this.progress = progress;
    }

    public void cancel() {
        if (tasks != null) {
            for (AsyncTask<String, Integer, Integer> task : tasks.values()) {
                task.cancel(true);
            }
        }
    }

    public void record(String fileName, int result) {
        if (progress != null) {
            progress.put(fileName, result);
        }
    }

    /**
     * -1 once any file failed; otherwise the percentage of files done, 100 when all are.
     */
    public int getProgress() {
        if (progress == null || progress.isEmpty()) {
            return 100;
        }
        int done = 0;
        for (Integer result : progress.values()) {
            if (result == -1) {
                return -1;
            }
            if (result == 0) {
                done++;
            }
        }
        return done * 100 / progress.size();
    }
}
