package app.bridge

import java.util.IllegalFormatException

/**
 * 桥接-错误码
 */
enum class BridgeErrorCode(var errCode: Int, var errMsg: String) {

    SUCCESS(1, "Success"),

    INVALID_PARAMETER_TYPE(10001, "invalid parameter type"),

    /**
     * 参数不不许为空
     */
    NON_EMPTY_PARAMETER(10002, "参数不不许为空"),

    /**
     * permission denied
     */
    PERMISSION_DENIED(10003, "permission denied"),

    /**
     * function not exists
     */
    FUNCTION_NOT_EXISTS(10004, "function not exists"),

    /**
     * 接口暂未实现
     */
    FUNCTION_NOT_IMPL(10004, "接口暂未实现"),

    /**
     * inner error
     */
    INNER_ERROR(10005, "inner error"),
    /**
     * single data limit exceeded
     */
    SINGLE_DATA_LIMIT_EXCEEDED(10006, "single data limit exceeded"),

    /**
     * total data limit exceeded
     */
    TOTAL_DATA_LIMIT_EXCEEDED(10007, "total data limit exceeded"),
    /**
     * launch third-party apps failed
     */
    LAUNCH_THIRD_PARTY_APP_FAILED(10008, "launch third-party app failed"),

    /**
     * empty data returned
     */
    EMPTY_DATA_RETURNED(10009, "empty data returned"),

    /**
     * 用户主动返回App
     */
    USER_CANCEL(10009, "用户主动返回App"),

    /**
     * data does not exist
     */
    DATA_DOES_NOT_EXIST(10010, "data does not exist"),

    /**
     * Shares 10010 with DATA_DOES_NOT_EXIST. 10004 and 10009 are also used twice, so a code alone
     * does not identify one entry.
     */
    SERVICE_ERROR(10010,"service error"),


    /**
     * 跳转第三方APP异常，原因为xxx
     */
    THIRD_PARTY_APP_ERROR(10011, "third-party app error returned(%s)"),

    /**
     * parameter range error
     */
    PARAMETER_RANGE_ERROR(10012, "parameter range error"),

    /**
     * 选择图片的数量不允许超过{number}
     */
    SELECT_UP_TO_IMAGES(10013, "select up to %d images"),

    /**
     * 资源加载失败
     */
    FAILED_TO_LOAD_RESOURCE(10014, "failed to load resource"),

    /**
     * 重复值
     */
    DUPLICATE_VALUES(10015, "duplicate values"),

    /**
     * hardware is occupied
     */
    HARDWARE_IS_OCCUPIED(10016, "hardware is occupied"),

    /**
     * APP未安装
     */
    APP_NO_INSTALL(20000, "APP未安装"),

    /**
     * 跳转第三方App异常
     */
    THREAD_APP_ERROR(20002, "跳转第三方App异常"),

    /**
     * 用户取消
     */
    APP_CANCEL_ERROR(20003, "用户取消"),


    ;

    /**
     * 获取需要填充的数据的错误信息
     *
     * @param params
     * @return
     */
    fun getErrMsg(params: String?): String {
        // Without params the template is returned as is, so a placeholder like %s stays in the
        // text.
        return if (params != null) {
            try {
                // Entries with no placeholder ignore the extra argument and come back unchanged.
                String.format(errMsg, params)
            } catch (e: IllegalFormatException) {
                // Mismatched arguments fall back to the raw template: SELECT_UP_TO_IMAGES given
                // "5" puts a String into %d and returns "select up to %d images".
                errMsg
            }

        } else errMsg
    }
}
