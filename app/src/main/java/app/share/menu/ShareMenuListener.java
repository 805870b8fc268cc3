/*
 * Callback for a share menu: onMenuSelected receives the tag of the tapped item and is implemented
 * by ShareMenuHandler.
 */
package app.share.menu;

public interface ShareMenuListener {

    void onMenuSelected(String str);
}
