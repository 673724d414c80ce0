/*
 * Declares a single-method callback for reporting cancellation.
 */
package i.a.a.a.tasks;

public interface CancelListener {
    void onCancel();
}
