package stat.sync;

/**
 * Logger options
 */
public interface Options {

}
