/*
 * Plain holder of a sticker's placement, read field by field by StickerView2.setComponentInfo.
 * That method turns posX and posY into the view's X and Y, width and height into layout params,
 * rotation into view rotation, and resId into the shown drawable.
 */
package com.zenlavo.auto.removebg.edit;

/**
 * Where a sticker sits and what it shows: position and size in pixels of its layer, rotation in
 * degrees, the drawable, and its kind ("STICKER").
 */
public class StickerInfo {
    private float posX, posY, rotation;
    private int width, height, resId;
    private String type;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
