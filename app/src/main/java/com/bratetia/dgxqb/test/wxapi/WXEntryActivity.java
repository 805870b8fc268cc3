package com.bratetia.dgxqb.test.wxapi;

/**
 * 微信 测试环境 callBack
 */
public class WXEntryActivity extends com.bratetia.dgxqb.wxapi.WXEntryActivity {
}
