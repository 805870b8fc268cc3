package com.belvilor.http.protocol.passwordrule;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the camera platform.
 */
public class PasswordRuleBean extends BaseBean {
}
