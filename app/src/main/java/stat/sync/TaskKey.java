/*
 * Marker type identifying a scheduled owner; the flush tasks cast it to StatReporter.
 */
package stat.sync;

public interface TaskKey {

}
