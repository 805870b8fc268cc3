/*
 * Supplies the IBridgeSource that a bridge component acts for.
 */
package app.bridge.page;

import com.bratetia.bridge.api.IBridgeSource;

public interface BridgeSourceProvider {
    IBridgeSource getBridgeSource();
}
