package com.bratetia.module.bridge.bean

import androidx.annotation.Keep

/**
 * Reply of the get Local/Session GlobalData functions.
 */
@Keep
class BridgeStorageResp(val key: String?, val value: Any?)
