package location.api;

/**
 * Options for a LocationFacade; the facade takes none yet (its one instance passes null).
 */
public class FacadeOptions {
}
