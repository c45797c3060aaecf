/*
 * Mutable holder for one menu entry: a name string, a number kept as text, an int image value and
 * a click flag, each read and replaced through getters and setters.
 */
package com.ss.kuxiao.application.item;

public class MeMenuItem {

    private String tv_name;
    private String tv_num;
    private int iv_img;
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public MeMenuItem(String tv_name, String tv_num, int iv_img, boolean isClick) {
        this.tv_name = tv_name;
        this.tv_num = tv_num;
        this.iv_img = iv_img;
        this.isClick = isClick;
    }

    private int type;

    /**
     * Leaves isClick at Java's default false, so entries built this way start unclicked.
     */
    public MeMenuItem(String tv_name, String tv_num, int iv_img) {
        this.tv_name = tv_name;
        this.tv_num = tv_num;
        this.iv_img = iv_img;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

    public String getTv_num() {
        return tv_num;
    }

    public void setTv_num(String tv_num) {
        this.tv_num = tv_num;
    }

    public int getIv_img() {
        return iv_img;
    }

    public void setIv_img(int iv_img) {
        this.iv_img = iv_img;
    }
}
