/*
 * Names pages as strings, grouped by the module that provides them. Module lists the module
 * identifiers. Every other nested object implements IModuleName, returns one Module constant as
 * module, and declares the page keys that module owns, so a module name and a page key can be used
 * together. Page keys are only unique within their own object, because nothing here stops two
 * modules from reusing the same string.
 */
package com.bratetia.module.base.constant

object PageKey {

    /**
     * Most identifiers are the lowercase constant name, but PUSH_JG is jpush, HW_LINK is hwlink,
     * XY_LINK is xylink and BRIDGE_X5 uses a hyphen, so refer to the constant rather than guessing
     * the string.
     */
    object Module {
        /**
         * Bridge 模块
         */
        const val BRIDGE = "bridge"

        /**
         * Pay 模块
         */
        const val PAY = "pay"

        /**
         * 地图模块
         */
        const val MAP = "map"

        /**
         * Push 模块
         */
        const val PUSH_JG = "jpush"

        /**
         * Chat 模块
         */
        const val CHAT = "chat"

        /**
         * DoKit 模块
         */
        const val DOKIT = "dokit"

        /**
         * Feedback 模块
         */
        const val FEEDBACK = "feedback"

        /**
         * Auth 模块
         */
        const val AUTH = "auth"

        /**
         * XY Link 模块
         */
        const val XY_LINK = "xylink"

        /**
         * HW Link 模块
         */
        const val HW_LINK = "hwlink"

        /**
         * 定位模块
         */
        const val LOCATION = "location"

        /**
         * Widget 模块
         */
        const val WIDGET = "widget"

        /**
         * Licence 模块
         */
        const val LICENCE = "licence"

        /**
         * GMCA 模块
         */
        const val GMCA = "gmca"

        /**
         * NETCA 模块
         */
        const val NETCA = "netca"

        /**
         * 播放器模块
         */
        const val PLAYER = "player"

        /**
         * 添加快捷方式
         */
        const val SHORTCUT = "shortcut"

        /**
         * Bridge X5 模块
         */
        const val BRIDGE_X5 = "bridge-x5"

        /**
         * 语音
         */
        const val SPEECH = "speech"
    }

    /**
     * Lets code that holds any page-group object read which module it belongs to without knowing
     * the concrete object.
     */
    interface IModuleName {
        val module: String
    }

    /**
     * ACTIVITY_BRIDGE_HOME's string is activity_bridge_main rather than activity_bridge_home, so
     * match on the constant.
     */
    object Bridge : IModuleName {

        /**
         * The module property is an ordinary override rather than const because interface
         * properties can't be const; the page keys beside it are compile-time constants.
         */
        override val module = Module.BRIDGE

        /**
         * 页面
         */
        const val ACTIVITY_BRIDGE = "activity_bridge"

        /**
         * 首页
         */
        const val ACTIVITY_BRIDGE_HOME = "activity_bridge_main"

        /**
         * 基础 FragmentWebView
         */
        const val FRAGMENT_WEB_VIEW = "fragment_web_view"

        /**
         * 默认 FragmentWebView
         */
        const val FRAGMENT_DEF_WEB_VIEW = "fragment_def_web_view"
    }

    /**
     * This object is kept apart from Bridge so that the X5 web view fragment is attributed to the
     * bridge-x5 module rather than to bridge.
     */
    object BridgeX5 : IModuleName {

        override val module = Module.BRIDGE_X5

        /**
         * 腾讯 X5 FragmentWebView
         */
        const val FRAGMENT_X5_WEB_VIEW = "fragment_x5_web_view"
    }

    /**
     * ACTIVITY_MAP_TX is the only page key under the map module.
     */
    object Map : IModuleName {
        override val module = Module.MAP

        /**
         * 腾讯地图
         */
        const val ACTIVITY_MAP_TX = "activity_map_tx"
    }

    /**
     * Dokit holds the most keys: one activity plus a fragment key for each kit screen, all under
     * the dokit module.
     */
    object Dokit : IModuleName {
        override val module = Module.DOKIT

        /**
         * DoKit 页面
         */
        const val ACTIVITY_DOKIT = "activity_dokit"

        /**
         * DoKit 配置页面
         */
        const val FRAGMENT_CONFIG_KIT = "fragment_config_kit"

        /**
         * DoKit 配置添加页面
         */
        const val FRAGMENT_CONFIG_ADD = "fragment_config_add"

        /**
         * DoKit 二维码页面
         */
        const val FRAGMENT_QR_CODE = "fragment_qr_code"

        /**
         * DoKit 页面地址页面
         */
        const val FRAGMENT_PAGE_URL_KIT = "fragment_page_url_kit"

        /**
         * DoKit 开发者页面
         */
        const val FRAGMENT_DEVELOPER_KIT = "fragment_developer_kit"

        /**
         * DoKit 测试者页面
         */
        const val FRAGMENT_TESTER_KIT = "fragment_tester_kit"

        /**
         * DoKit 功能页面
         */
        const val FRAGMENT_FUNCTION_KIT = "fragment_function_kit"

        /**
         * DoKit Cookie 页面
         */
        const val FRAGMENT_COOKIE_KIT = "fragment_cookie_kit"

        /**
         * DoKit IM 页面
         */
        const val FRAGMENT_IM_KIT = "fragment_im_kit"

        const val FRAGMENT_JACKY_KIT = "fragment_jacky_kit"

        /**
         * DoKit NETCA 页面
         */
        const val FRAGMENT_NETCA_KIT = "fragment_netca_kit"

        /**
         * DoKit 控制页面
         */
        const val FRAGMENT_CONTROL_KIT = "fragment_control_kit"

        /**
         * DoKit 设计者页面
         */
        const val FRAGMENT_DESIGNER_KIT = "fragment_designer_kit"
    }

    /**
     * Every Chat key is an activity except FRAGMENT_RECENT_SESSION_LIST.
     */
    object Chat : IModuleName {
        override val module = Module.CHAT

        /**
         * 聊天主页面
         */
        const val ACTIVITY_CHAT_MAIN = "activity_chat_main"

        /**
         * 某一个会话窗口的页面
         */
        const val ACTIVITY_CHAT_SESSION = "activity_chat_session"

        /**
         * 联系人详情页面
         */
        const val ACTIVITY_CONTACT_INFO = "activity_contact_info"

        /**
         * 群详情页面
         */
        const val ACTIVITY_GROUP_INFO = "activity_group_info"

        /**
         * 群成员页面
         */
        const val ACTIVITY_GROUP_MEMBER_LIST = "activity_group_member_list"

        /**
         * @群成员页面
         */
        const val ACTIVITY_AIT_GROUP_MEMBER_LIST = "activity_ait_group_member_list"

        /**
         * 搜索结果页面
         */
        const val ACTIVITY_SEARCH_RESULT = "activity_search_result"

        /**
         * 搜索记录页面
         */
        const val ACTIVITY_SEARCH_RECORD = "activity_search_record"

        /**
         * 最近群组会话页面
         */
        const val ACTIVITY_RECENT_GROUP_SESSION = "activity_recent_group_session"

        /**
         * 消息中心页面
         */
        const val ACTIVITY_MESSAGE_CENTER = "activity_message_center"

        /**
         * 搜索更多页面
         */
        const val ACTIVITY_SEARCH_RESULT_MORE = "activity_search_result_more"

        /**
         * 最近会话页面
         */
        const val FRAGMENT_RECENT_SESSION_LIST = "fragment_recent_session_list"
    }

    /**
     * The hwlink module has a single page, and its key string has no module prefix.
     */
    object HWLink : IModuleName {
        override val module = Module.HW_LINK

        /**
         * 会议
         */
        const val ACTIVITY_MEETING = "activity_meeting"
    }

    /**
     * The player module has a single page, the live RTSP activity.
     */
    object Player : IModuleName {
        override val module = Module.PLAYER

        /**
         * 直播播放器
         */
        const val ACTIVITY_LIVE_RTSP_PLAYER = "activity_live_rtsp_player"
    }

}
