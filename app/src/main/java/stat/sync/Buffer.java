package stat.sync;

/**
 * 处理器
 */
public interface Buffer {

}
