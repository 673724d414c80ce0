/*
 * Runs each given task's background work in order on the AsyncTask worker thread, then on the main
 * thread tells every stored task either that it finished or that it was cancelled.
 */
package i.a.a.a.tasks;

import android.os.AsyncTask;

public class TaskRunner extends AsyncTask<TaskBase, Integer, Boolean> {
    // Empty until doInBackground runs, so a runner cancelled before it starts has no tasks to tell.
    TaskBase[] tasks = new TaskBase[0];

    @Override
    protected Boolean doInBackground(TaskBase... parameters) {
        // Stored so the main-thread callbacks can reach the same tasks after the background pass.
        this.tasks = parameters;
        for (TaskBase task : parameters) {
            task.runInBackground();
        }
        // The result is always true once every task returns; an exception from a task ends the
        // loop early.
        return true;
    }

    @Override
    protected void onCancelled(Boolean result) {
        // The base AsyncTask version calls onCancelled(), so each task also gets the no-argument
        // callback below.
        super.onCancelled(result);
        for (TaskBase taskBase : this.tasks) {
            if (result != null) {
                taskBase.onCancelled(result);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // AsyncTask calls this only when the runner was not cancelled.
        for (TaskBase taskBase : this.tasks) {
            taskBase.onFinished();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        for (TaskBase taskBase : this.tasks) {
            taskBase.onCancelled();
        }
    }
}
