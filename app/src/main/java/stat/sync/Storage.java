package stat.sync;

/**
 * 文件存储
 */
public interface Storage {

}
