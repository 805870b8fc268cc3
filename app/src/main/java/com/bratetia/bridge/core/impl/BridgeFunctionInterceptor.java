/*
 * Decides whether a page may call a named bridge function, and blocks the call when intercept
 * returns true. The page URL comes from a BridgeSourceFragment and is matched against RuleInfo
 * entries. Each entry is built by JSFuncInterceptRule.parseRule, which splits a rule string into a
 * host part and a path part, each with a match mode. intercept checks three sources in order:
 * privileged URL rules that unlock every function, private function names that are blocked while
 * no privileged rule is set, and per-function rules with URL blacklists and whitelists. The
 * setters replace these lists, and each URL rule list is deduplicated by host and path, keeping
 * the broader mode, then sorted by RuleInfoComparator.
 */
package com.bratetia.bridge.core.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.core.BridgeSourceFragment;
import com.bratetia.bridge.core.interfaces.IJSFunctionInterceptor;
import com.bratetia.bridge.core.utils.BLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class BridgeFunctionInterceptor implements IJSFunctionInterceptor {
    private static final String TAG = "BridgeFunctionInterceptor";

    // 私有api, 特权列表为空时不允许调用
    private final List<String> privateFunctions = new ArrayList<>();
    // 拦截规则
    private final List<JSFuncInterceptRule> interceptRules = new ArrayList<>();
    // 特权规则
    private final List<RuleInfo> privilegedRules = new ArrayList<>();


    /**
     * Appends to the names already held; null or empty strings and names already present are
     * skipped, so repeated calls never create duplicates.
     */
    public void addPrivateFunctions(String... privateFunctions) {
        for (String privateFunction : privateFunctions) {
            if (!TextUtils.isEmpty(privateFunction)) {
                if (!this.privateFunctions.contains(privateFunction)) {
                    this.privateFunctions.add(privateFunction);
                }
            }
        }
    }

    @Override
    public synchronized boolean intercept(IBridgeSource bridgeSource, String func) {
        // Only a BridgeSourceFragment supplies a page URL; for any other source uri stays null
        // below.
        String pageUrl = null;
        if (bridgeSource instanceof BridgeSourceFragment) {
            pageUrl = ((BridgeSourceFragment) bridgeSource).getSourcePageUrl();
        }
        BLog.d(TAG, "function[" + func + "] page url: " + pageUrl);
        BLog.d(TAG, "privileged:" + privilegedRules + " api rule:" + interceptRules);
        // 无法获取页面url时, 视为不命中任何规则
        Uri uri = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl);
        // 只要权限列表不为空,并且命中了任意规则,都能调用所有的api
        if (!privilegedRules.isEmpty() && matchesAnyRule(uri, privilegedRules)) {
            BLog.d(TAG, "[" + func + "] has privileged");
            return false;
        }
        // 如果权限列表为空,则私有api不允许调用
        if (privilegedRules.isEmpty() && privateFunctions.contains(func)) {
            BLog.d(TAG, "[" + func + "] is a private api");
            return true;
        }
        // 判断函数有没有被拦截, func是目标函数
        for (JSFuncInterceptRule interceptRule : interceptRules) {
            // 拦截规则可以配多个, 只要命中规则函数列表,并且访问的url命中规则,则拦截
            if (!interceptRule.getApiList().contains(func)) {
                continue;
            }
            // 此时方法名字命中规则, 检查url范围
            // 如果黑名单不为空, 且url命中黑名单,那么该方法被拦截
            if (!interceptRule.getBlacklist().isEmpty() &&
                    matchesAnyRule(uri, interceptRule.getBlacklist())) {
                BLog.d(TAG, "[" + func + "] is in blacklist");
                return true;
            }
            // 如果白名单不为空,并且url命中了白名单,则不拦截该方法 否则直接拦截
            if (!interceptRule.getWhitelist().isEmpty() &&
                    !matchesAnyRule(uri, interceptRule.getWhitelist())) {
                BLog.d(TAG, "[" + func + "] is not in whitelist");
                return true;
            }
        }
        // Reached when no privileged rule matched, the name was not blocked as private, and no
        // intercept rule naming it blocked it.
        BLog.d(TAG, "[" + func + "] passed");
        return false;
    }


    /**
     * Replaces all intercept rules and keeps the given order, which is the order intercept checks
     * them in.
     */
    public void setInterceptRuleList(List<JSFuncInterceptRule> interceptRule) {
        interceptRules.clear();
        interceptRules.addAll(interceptRule);
    }

    /**
     * 覆盖原有的私有方法
     *
     * @param privateFunctions 需要覆盖的私有方法
     */
    public void setPrivateFunctions(String... privateFunctions) {
        this.privateFunctions.clear();
        addPrivateFunctions(privateFunctions);
    }

    /**
     * 设置特权列表
     */
    public void setPrivilegedList(List<String> privileges) {
        // Clearing first means a null or empty list removes every privilege, so private functions
        // become blocked again.
        this.privilegedRules.clear();
        if (privileges != null && !privileges.isEmpty()) {
            ArrayList<RuleInfo> ruleInfoList = new ArrayList<>();
            for (String privilege : privileges) {
                // Strings that parseRule rejects come back as null and are dropped without notice.
                RuleInfo ruleInfo = JSFuncInterceptRule.parseRule(privilege);
                if (ruleInfo == null) {
                    continue;
                }
                // indexOf relies on RuleInfo.equals, which compares only host and path text. So
                // "example.com" and "*.example.com" both yield host example.com with an empty path
                // and collapse into one entry. Math.max keeps the broader mode, CHILD here,
                // because the constants grow from EXACT to REST.
                int index = ruleInfoList.indexOf(ruleInfo);
                if (index >= 0) {
                    RuleInfo old = ruleInfoList.get(index);
                    old.setPathWhich(Math.max(ruleInfo.getPathWhich(), old.getPathWhich()));
                    old.setHostWhich(Math.max(ruleInfo.getHostWhich(), old.getHostWhich()));
                } else {
                    ruleInfoList.add(ruleInfo);
                }
            }
            // Sorting only sets the order in which matchesAnyRule tries the rules; any single
            // match returns true, so the result does not depend on it.
            Collections.sort(ruleInfoList, new RuleInfoComparator());
            this.privilegedRules.addAll(ruleInfoList);
        }
    }

    /**
     * One function-level policy: the named functions are blocked for pages on the blacklist and,
     * when a whitelist is set, for pages not on it.
     */
    public static class JSFuncInterceptRule {
        /**
         * A null apiList leaves this set empty, so the rule then applies to no function.
         */
        public final HashSet<String> mApiList = new HashSet<>();
        public final List<RuleInfo> mWhitelist = new ArrayList<>();
        public final List<RuleInfo> mBlacklist = new ArrayList<>();


        /**
         * @param apiList    需要拦截的方法名列表
         * @param whitelist  白名单url列表
         * @param blacklist  黑名单url列表
         */
        public JSFuncInterceptRule(List<String> apiList, List<String> whitelist, List<String> blacklist) {
            if (apiList != null) {
                mApiList.addAll(apiList);
            }
            // Both URL lists are parsed, have invalid entries dropped and duplicates merged like
            // the privileged list, then are sorted with the same comparator.
            mWhitelist.addAll(buildRuleList(whitelist));
            mBlacklist.addAll(buildRuleList(blacklist));
            // 排序
            Comparator<RuleInfo> comparator = new RuleInfoComparator();
            Collections.sort(mWhitelist,comparator);
            Collections.sort(mBlacklist,comparator);
        }

        private List<RuleInfo> buildRuleList(List<String> rules) {
            List<RuleInfo> ruleInfos = new ArrayList<>();
            // A null or empty input gives an empty list, which intercept treats as no constraint
            // from that list.
            if (rules == null || rules.isEmpty()) {
                return ruleInfos;
            }
            for (String rule : rules) {
                RuleInfo ruleInfo = parseRule(rule);
                if (ruleInfo != null) {
                    mergeRule(ruleInfos, ruleInfo);
                }
            }
            return ruleInfos;
        }

        /**
         * Merges in place: an equal host and path keeps one entry with the wider of each mode;
         * otherwise the rule is appended.
         */
        private void mergeRule(List<RuleInfo> rulesList, RuleInfo ruleInfo) {
            int index = rulesList.indexOf(ruleInfo);
            if (index >= 0) {
                // 如果规则已经存在,则选择更宽泛的那个
                // 剩下>文本>一级子
                RuleInfo oldRule = rulesList.get(index);
                oldRule.pathWhich = Math.max(ruleInfo.pathWhich, oldRule.pathWhich);
                oldRule.hostWhich = Math.max(ruleInfo.hostWhich, oldRule.hostWhich);
            } else {
                rulesList.add(ruleInfo);
            }
        }

        /**
         * 解析合法的url规则,考虑到值有
         * "*" "**" 这种表示匹配所有的情况
         * 以及正常的 "http(s)://host/path" 这种url表示
         */
        public static RuleInfo parseRule(String rule) {
            if (rule == null) {
                return null;
            }
            Uri parse = null;
            String host = "";
            String path = "";
            // 这三种全匹配
            if (rule.equals("*") || rule.equals("**") || rule.equals("*/*")) {
                return new RuleInfo("*", "*");
            }
            // 表示匹配指定的host和path
            else if (!rule.contains("://") && !rule.contains("/")) {
                if (rule.contains(".")) {
                    if (rule.endsWith("*")) {
                        host = rule.substring(0, rule.length() - 1);
                    } else {
                        host = rule;
                    }
                    if (rule.endsWith("*")) {
                        path = "*";
                    }
                }
                // 如果不包含. 则只能配置path
                else if (rule.startsWith("*")) {
                    path = rule.replaceFirst("\\*", "");
                    host = "*";
                }
                // 非法url
                else {
                    return null;
                }
            }
            // 完整url, 需要手动补充默认值
            else {
                if (!rule.contains("://")) {
                    rule = "https://" + rule;
                }
                parse = Uri.parse(rule);
            }
            if (parse != null) {
                host = parse.getHost();
                path = parse.getPath();
                // A trailing star on the host with no path turns into a wildcard path; a lone "*"
                // host simply gets path "*".
                if (TextUtils.equals("", path) && host.endsWith("*")) {
                    if (TextUtils.equals("*", host)) {
                        path = "*";
                    } else {
                        host = host.substring(0, host.length() - 1);
                        path = "*";
                    }
                }
            }
            // Uri can report a null host or path, and such rules are rejected.
            if (host != null && path != null) {
                return new RuleInfo(host, path);
            }
            return null;
        }

        /**
         * Returns the set held by this rule, so callers see and make changes to it directly.
         */
        public Set<String> getApiList() {
            return mApiList;
        }

        public List<RuleInfo> getBlacklist() {
            return mBlacklist;
        }

        public List<RuleInfo> getWhitelist() {
            return mWhitelist;
        }

        @Override
        public String toString() {
            return "InterceptRule{" +
                    "apiList=" + mApiList +
                    ", whitelist=" + mWhitelist +
                    ", blacklist=" + mBlacklist +
                    '}';
        }
    }

    // 解析好的拦截规则,添加了 path 和 host 的匹配方式
    // host: EXACT 精确匹配; CHILD (*.example.com) 匹配自身及子域名; TEXT (*example.com) 后缀匹配; REST 匹配所有
    // path: EXACT 匹配 /path 和 /path/; CHILD (/path/*) 匹配自身及子路径; TEXT (/path*) 前缀匹配; REST 匹配所有
    public static class RuleInfo {
        /**
         * Ordered from narrowest to broadest, so merging can pick the wider mode with Math.max and
         * the comparator can rank broader modes first.
         */
        public static final int EXACT = 0, CHILD = 1, TEXT = 2, REST = 3;

        private final String hostRule;
        private final String pathRule;
        /**
         * Modes start as EXACT and are raised by the constructor's pattern checks or later by
         * merging.
         */
        private int hostWhich = EXACT;
        private int pathWhich = EXACT;

        private RuleInfo(String hostRule, String pathRule) {
            // host
            if (hostRule == null || TextUtils.equals("*", hostRule) || TextUtils.equals("**", hostRule)) {
                this.hostRule = "*";
                this.hostWhich = RuleInfo.REST;
            } else if (hostRule.startsWith("*.")) {
                this.hostRule = hostRule.replaceFirst("\\*.", "");
                this.hostWhich = RuleInfo.CHILD;
            } else if (hostRule.startsWith("*")) {
                this.hostRule = hostRule.replaceFirst("\\*", "");
                this.hostWhich = RuleInfo.TEXT;
            } else if (hostRule.startsWith(".")) {
                // .example.com 与 example.com 等价
                this.hostRule = hostRule.replaceFirst(".", "");
            } else {
                this.hostRule = hostRule;
            }
            // path
            if (pathRule == null || TextUtils.equals("*", pathRule) || TextUtils.equals("**", pathRule)) {
                this.pathRule = "*";
                this.pathWhich = RuleInfo.REST;
            } else if (pathRule.endsWith("/*")) {
                this.pathRule = pathRule.substring(0, pathRule.length() - 2);
                this.pathWhich = RuleInfo.CHILD;
            } else if (pathRule.endsWith("*")) {
                this.pathRule = pathRule.substring(0, pathRule.length() - 1);
                this.pathWhich = RuleInfo.TEXT;

            } else if (pathRule.endsWith("/")) {
                this.pathRule = pathRule.substring(0, pathRule.length() - 1);
            } else {
                this.pathRule = pathRule;
            }
        }

        /**
         * 注意,这里的 equals 和 hashCode
         * 并不考虑 hostWhich 和 pathWhich ,而是只考虑 hostRule 和 pathRule
         *
         * @param o the reference object with which to compare.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RuleInfo)) return false;

            RuleInfo ruleInfo = (RuleInfo) o;

            return Objects.equals(hostRule, ruleInfo.hostRule) &&
                    Objects.equals(pathRule, ruleInfo.pathRule);
        }

        public String getHostRule() {
            return hostRule;
        }

        public int getHostWhich() {
            return hostWhich;
        }

        public String getPathRule() {
            return pathRule;
        }

        public int getPathWhich() {
            return pathWhich;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so hashing and indexOf-based merging agree.
            return Objects.hash(hostRule, pathRule);
        }

        /**
         * Changing a mode does not change equality or hash, so merged entries stay findable.
         */
        public void setHostWhich(int hostWhich) {
            this.hostWhich = hostWhich;
        }

        public void setPathWhich(int pathWhich) {
            this.pathWhich = pathWhich;
        }

        @Override
        public String toString() {
            return "RuleInfo{" +
                    "hostRule='" + hostRule + '\'' +
                    ", pathRule='" + pathRule + '\'' +
                    ", hostWhich=" + hostWhich +
                    ", pathWhich=" + pathWhich +
                    '}';
        }
    }

    public static class RuleInfoComparator implements Comparator<RuleInfo> {
        @Override
        public int compare(RuleInfo o1, RuleInfo o2) {
            // 先按照域名层级排序,以小的优先
            // 主机是否是模糊匹配,模糊匹配越高级,先匹配模糊匹配
            // 最后按照 path 层级排序
            // path 匹配方式 和 host匹配方式,选择匹配方式较为模糊的
            if (o1 == null || o2 == null) {
                return 0;
            }
            // Example: example.com splits into 2 labels and a.example.com into 3, so example.com
            // sorts first; a lone "*" counts as 1 label and sorts before both.
            String[] o1Host = o1.hostRule.split("\\.");
            String[] o2Host = o2.hostRule.split("\\.");
            if (o1Host.length != o2Host.length) {
                return o1Host.length  - o2Host.length;
            }
            // With equal label counts, the reversed subtraction puts broader host modes first,
            // REST before EXACT.
            if (o2.hostWhich != o1.hostWhich) {
                return  o2.hostWhich - o1.hostWhich;
            } else {
                // "/app/x" splits into 3 pieces, "/app" into 2 and "" into 1; fewer pieces sort
                // first, then broader path modes.
                String[] o1Path = o1.pathRule.split("/");
                String[] o2Path = o2.pathRule.split("/");
                if (o1Path.length != o2Path.length) {
                    return o1Path.length - o2Path.length;
                } else {
                    return o2.pathWhich - o1.pathWhich;
                }
            }
        }
    }

    /**
     * 判断给定的uri是否命中规则列表里的任意规则
     *
     * @param uri      传入uri
     * @param ruleList 已经解析好的规则列表
     */
    private boolean matchesAnyRule(Uri uri, List<RuleInfo> ruleList) {
        if (uri == null || ruleList == null || ruleList.isEmpty()) {
            return false;
        }
        String uriHost = uri.getHost();
        String uriPath = uri.getPath();
        boolean hostMatches = false;
        boolean pathMatches = false;
        for (RuleInfo ruleInfo : ruleList) {
            String rule = ruleInfo.getHostRule();
            // 首先匹配host
            switch (ruleInfo.getHostWhich()) {
                case RuleInfo.EXACT:
                    hostMatches = TextUtils.equals(uriHost, rule);
                    break;
                case RuleInfo.CHILD:
                    // CHILD matches the host itself or a subdomain: a.example.com matches
                    // example.com, but badexample.com does not.
                    hostMatches = TextUtils.equals(uriHost, rule) || (uriHost != null && uriHost.endsWith("." + rule));
                    break;
                case RuleInfo.TEXT:
                    // TEXT is a plain suffix test, so badexample.com does match example.com.
                    hostMatches = uriHost != null && uriHost.endsWith(rule);
                    break;
                case RuleInfo.REST:
                    hostMatches = true;
                    break;
                default:
                    hostMatches = false;
                    break;
            }
            // 如果host不匹配,直接进入下个循环
            if (!hostMatches) {
                continue;
            }
            rule = ruleInfo.getPathRule();
            switch (ruleInfo.getPathWhich()) {
                case RuleInfo.EXACT:
                    // EXACT allows one trailing slash: rule /app matches /app and /app/ but not
                    // /app/x.
                    pathMatches = TextUtils.equals(uriPath, rule) || TextUtils.equals(uriPath, rule + "/");
                    break;
                case RuleInfo.CHILD:
                    // CHILD needs a segment boundary: /app and /app/x match /app but /apple does
                    // not, whereas the TEXT prefix test accepts /apple.
                    pathMatches = TextUtils.equals(uriPath, rule) || (uriPath != null && uriPath.startsWith(rule + "/"));
                    break;
                case RuleInfo.TEXT:
                    pathMatches = uriPath != null && uriPath.startsWith(rule);
                    break;
                case RuleInfo.REST:
                    pathMatches = true;
                    break;
                default:
                    pathMatches = false;
                    break;
            }
            // A host match whose path fails moves on to the next rule rather than ending the
            // search.
            if (pathMatches) {
                return true;
            }
        }
        return false;
    }
}
