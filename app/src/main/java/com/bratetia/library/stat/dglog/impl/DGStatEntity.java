package com.bratetia.library.stat.dglog.impl;

/**
 * One row of the stat table: id, encrypted payload, priority, insert time and the two reserved
 * columns.
 */
public class DGStatEntity {
    public long _id;
    public byte[] data;
    public int priority;
    public long insertTime;
    public int extendOne;
    public String extendTwo;

    public DGStatEntity(int id, byte[] data, int priority, long insertTime, int extendOne, String extendTwo) {
        this._id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
        this.extendOne = extendOne;
        this.extendTwo = extendTwo;
    }
}
