/*
 * Reasons a share can fail, carried by ShareResult.
 */
package app.lib.common.share.api.error;

public enum ShareErrorCode {
    NotInstall,
    ShareDataTypeIllegal,
    ShareFailed,
    UnKnowCode
}
