package com.bratetia.module.share.model;

import com.bratetia.module.share.model.row.SimpleShareRow;

/**
 * The share panel: a row of share targets above a row of other actions (copy link, refresh,
 * custom menus).
 */
public class SharePanelModel {
    private SimpleShareRow shareRow;
    private SimpleShareRow customRow;

    public SharePanelModel() {
    }

    public SharePanelModel(SimpleShareRow shareRow, SimpleShareRow customRow) {
        this.shareRow = shareRow;
        this.customRow = customRow;
    }

    public SimpleShareRow getShareRow() {
        return shareRow;
    }

    public void setShareRow(SimpleShareRow shareRow) {
        this.shareRow = shareRow;
    }

    public SimpleShareRow getCustomRow() {
        return customRow;
    }

    public void setCustomRow(SimpleShareRow customRow) {
        this.customRow = customRow;
    }
}
