/*
 * Mutable holder for one ball's drawing values: a radius, a centre X coordinate and a colour. Each
 * is read and written through a plain getter and setter, and all start at zero until set.
 */
package com.torbedor.k12.evaluate.ui.widget;

public class BallParams {

    //圆半径
    private float radius;
    //描述球圆心所在X坐标
    private float centerX;
    //球颜色
    private int color;

    public BallParams(BallProgressBar bar) {}

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
