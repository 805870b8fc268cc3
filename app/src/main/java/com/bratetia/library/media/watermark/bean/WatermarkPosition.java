package com.bratetia.library.media.watermark.bean;

/**
 * Where a watermark goes: a gravity (0 top left, 1 top right, 2 bottom right, 3 bottom left,
 * 4 top middle, 5 bottom middle, 6 center) and offsets from that anchor, in design units.
 */
public class WatermarkPosition {
    private int gravity;
    private double positionX;
    private double positionY;

    public int getGravity() {
        return gravity;
    }

    public WatermarkPosition setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public double getPositionX() {
        return positionX;
    }

    public WatermarkPosition setPositionX(double positionX) {
        this.positionX = positionX;
        return this;
    }

    public double getPositionY() {
        return positionY;
    }

    public WatermarkPosition setPositionY(double positionY) {
        this.positionY = positionY;
        return this;
    }
}
