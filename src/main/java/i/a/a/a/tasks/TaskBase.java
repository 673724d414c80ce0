/*
 * Holds no state of its own; a subclass keeps in its own fields whatever runInBackground produces
 * for onFinished to use.
 */
package i.a.a.a.tasks;

/**
 * One unit of work for TaskRunner: runInBackground on the worker thread, then onFinished, or one
 * of the onCancelled forms, on the main thread. Each does nothing unless overridden.
 */
public abstract class TaskBase {
    public void runInBackground() {
    }

    public void onFinished() {
    }

    public void onCancelled(Boolean result) {
    }

    public void onCancelled() {
    }
}
