/*
 * Holds the upgrade-check response: version, texts, download location, market choices,
 * upgrade-mode flags and the timing limits for optional prompts. The fields are private and have
 * only getters. equals and hashCode use all eleven fields, so two responses match only when every
 * value is the same. toString prints only the version, the title, the force and none flags and the
 * timing values; it leaves out the changelog, the URL, the market flag and the market list.
 */
package com.bratetia.module.upgrade.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The server's latest version (Gson). updateTime and interval are in seconds; times below 1 means
 * no limit on how often an optional upgrade is offered.
 */
public class AppVersionBean {
    private String version;
    private String title;
    private String changelog;
    private String updateUrl;
    private boolean isUpdateInMarket;
    private ArrayList<String> marketList;
    private boolean isForceUpgrade;
    private boolean isNoneUpgrade;
    private long updateTime;
    private long interval;
    private int times;

    public String getVersion() { return version; }
    public String getTitle() { return title; }
    public String getChangelog() { return changelog; }
    public String getUpdateUrl() { return updateUrl; }
    public boolean isUpdateInMarket() { return isUpdateInMarket; }
    public ArrayList<String> getMarketList() { return marketList; }
    public boolean isForceUpgrade() { return isForceUpgrade; }
    public boolean isNoneUpgrade() { return isNoneUpgrade; }
    public long getUpdateTime() { return updateTime; }
    public long getInterval() { return interval; }
    public int getTimes() { return times; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppVersionBean)) return false;
        AppVersionBean that = (AppVersionBean) o;
        // Primitive fields are compared first, then the nullable references through
        // Objects.equals, so a null field equals only another null.
        return isUpdateInMarket == that.isUpdateInMarket && isForceUpgrade == that.isForceUpgrade
                && isNoneUpgrade == that.isNoneUpgrade && updateTime == that.updateTime
                && interval == that.interval && times == that.times && Objects.equals(version, that.version)
                && Objects.equals(title, that.title) && Objects.equals(changelog, that.changelog)
                && Objects.equals(updateUrl, that.updateUrl) && Objects.equals(marketList, that.marketList);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the primitives and covers the same fields as equals, so equal beans
        // always give equal hash codes.
        return Objects.hash(version, title, changelog, updateUrl, isUpdateInMarket, marketList,
                isForceUpgrade, isNoneUpgrade, updateTime, interval, times);
    }

    @Override
    public String toString() {
        return "AppVersionBean{version=" + version + ", title=" + title + ", isForceUpgrade=" + isForceUpgrade
                + ", isNoneUpgrade=" + isNoneUpgrade + ", updateTime=" + updateTime + ", interval=" + interval
                + ", times=" + times + "}";
    }
}
