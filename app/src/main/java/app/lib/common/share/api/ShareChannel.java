package app.lib.common.share.api;

/**
 * Callers switch on ordinal(), so the order is fixed.
 */
public enum ShareChannel {
    QZONE,
    QQ,
    WX_SESSION,
    WX_TIME_LINE,
    WX_FAVORITE,
    DT_SESSION,
    UNKNOWN
}
