package com.bratetia.module.share.model.row;

import com.bratetia.module.share.model.item.BaseShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the share panel, its items in order.
 */
public class SimpleShareRow {
    public final List<BaseShareItem> items;

    public SimpleShareRow(List<BaseShareItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}
