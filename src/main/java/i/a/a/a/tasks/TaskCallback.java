/*
 * Declares a callback reporting a start and then a boolean outcome.
 */
package i.a.a.a.tasks;

public interface TaskCallback {
    void onResult(boolean result);

    void onStart();
}
