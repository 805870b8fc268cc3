/*
 * Empty class with no members or behaviour.
 */
package app.ui.extra;

public class Placeholder {
}
