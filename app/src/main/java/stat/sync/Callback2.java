/*
 * Reports an operation's outcome: onSuccess when it completes, onFailure with the exception.
 */
package stat.sync;

public interface Callback2 {
    void onSuccess();

    void onFailure(Exception e);
}
