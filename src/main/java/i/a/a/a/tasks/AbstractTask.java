package i.a.a.a.tasks;

/**
 * Declares no members; it carries no state or behavior itself.
 */
public abstract class AbstractTask {
}
