/*
 * Stores one recognized text string with the x, y, width and height given for it, all set once in
 * the constructor. OCRActivity reads only getText and joins the texts of all returned beans with
 * newlines.
 */
package com.privolor.phonetool.Bean;

/**
 * 识别出的一段文字和它的位置
 */
public class OCRTextBean {
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;

    public OCRTextBean(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }
}
