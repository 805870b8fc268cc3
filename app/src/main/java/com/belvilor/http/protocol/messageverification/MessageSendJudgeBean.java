package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class MessageSendJudgeBean extends BaseBean {
}
