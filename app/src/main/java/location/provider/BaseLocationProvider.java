/*
 * Empty abstract base for providers, adding nothing to LocationProvider.
 */
package location.provider;

public abstract class BaseLocationProvider implements LocationProvider {

}
