/*
 * Keeps three lists of eu objects: a holds the ones shown on the map, b holds ones taken out of a
 * but not yet deleted, and c is a snapshot of a used for drawing; access to a and b is guarded by
 * locking on a. Adding skips duplicates, and removing moves an entry from a to b. Each GL pass
 * first flushes b by sending the non-negative ids of its qd entries to d in one batch, then copies
 * a into c and draws c outside the lock. Taps walk a from last to first, so the entry added most
 * recently that accepts the tap wins.
 */
package com.tencent.mapsdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 地图覆盖物集合管理器
 */
public final class bf {

    /**
     * 业务层贴在图面上覆盖物集合
     */
    public final CopyOnWriteArrayList<eu> a;

    /**
     * Context passed in at construction; its f() result receives the batch of ids in a().
     */
    private final be d;

    /**
     * 已在{@link #a}中被移除，但尚未删除的覆盖物。在{@link #a(GL10)}中统一删除
     */
    public final CopyOnWriteArrayList<eu> b;

    /**
     * 贴在图面上覆盖物集合快照，在{@link #a(GL10)}中用于渲染
     */
    private final CopyOnWriteArrayList<eu> c;

    public bf(be mapContext) {
        this.d = mapContext;
        this.a = new CopyOnWriteArrayList<>();
        this.c = new CopyOnWriteArrayList<>();
        this.b = new CopyOnWriteArrayList<>();
    }

    /**
     * 将{@link eu}子类添加到贴图集合{@link #a}中
     *
     * @param overlay {@link eu}子类
     */
    private void a(eu overlay){
        final CopyOnWriteArrayList<eu> overlays = this.a;
        synchronized (overlays) {
            // The duplicate check and the add share one lock, so two concurrent adds of the same
            // object cannot both pass the check.
            if (overlays.contains(overlay)) {
                return;
            }
            overlays.add(overlay);
        }
    }

    /**
     * 将{@link eu}从当前集合{@link #a}中移除，并加入{@link #b}，待{@link #a()}统一删除
     */
    private void b(eu overlay) {
        if (overlay == null) {
            return;
        }
        final CopyOnWriteArrayList<eu> overlays = this.a;
        // The removal from a and the addition to b happen under the same lock, so a() never sees
        // an entry missing from both lists.
        synchronized (overlays) {
            overlays.remove(overlay);
            this.b.add(overlay);
        }
    }

    /**
     * 批量删除{@link #b}中{@link qd}子类对应的对象，并清空{@link #b}
     */
    private void a() {
        final CopyOnWriteArrayList<eu> overlays = this.a;
        synchronized (overlays) {
            List<Integer> ids = new ArrayList<>();
            // The count is read once; b() only adds to b while holding the same lock, so b cannot
            // grow between this read and the clear that follows the batch call.
            int removedCount = this.b.size();
            for (int i = 0; i < removedCount; i++) {
                final eu overlay = this.b.get(i);
                if (overlay instanceof qd) {
                    int id = ((qd) overlay).f();
                    // Negative ids are skipped: if b holds qd entries with ids 3 and -1 plus an
                    // entry that is not a qd, the array {3} is sent with size 1.
                    if (id >= 0) {
                        ids.add(id);
                    }
                }
            }
            int size = ids.size();
            int[] idArray = new int[size];
            for (int i = 0; i < size; i++) {
                idArray[i] = ids.get(i);
            }
            // 将待删除覆盖物的 id 交给 be 处理
            this.d.f().a(idArray, size);
            // 从删除集合中清除已删除的覆盖物
            this.b.clear();
        }
    }

    /**
     * 点击事件时、从图层处理所有添加到地图中的覆盖物
     *
     * @param x x
     * @param y y
     */
    public final boolean a(float x, float y) {
        final CopyOnWriteArrayList<eu> overlays = this.a;
        synchronized (overlays) {
            // 从尾部往头部遍历，命中即返回
            for (int i = this.a.size() - 1; i >= 0; i--) {
                eu overlay = this.a.get(i);
                if (overlay != null && overlay.onTap(x, y)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 先删除待删除的覆盖物，再渲染当前覆盖物的快照
     *
     * @param gl {@link GL10}
     */
    @Deprecated
    public final boolean a(GL10 gl) {
        synchronized (this.a) {
            a();
        }
        // The snapshot is rebuilt every frame and drawn outside the lock, so eu.a(gl) calls do not
        // block adds, removes or taps; changes to a made during drawing show on the next frame.
        this.c.clear();
        synchronized (this.a) {
            this.c.addAll(this.a);
        }
        for (eu overlay : this.c) {
            overlay.a(gl);
        }
        return true;
    }
}
