/*
 * Carries six title-bar values, each a resource id or colour, through an intent extra by Java
 * serialization. It has only getters, so a bean made in code holds all zeros, which keeps every
 * default.
 */
package com.draberen.account.bean;

import java.io.Serializable;

/**
 * How the host wants the account screens' title bar drawn, passed as the "title_bean" extra. A 0
 * keeps the screen's default.
 */
public class TitleBean implements Serializable {

    /**
     * These are plain int fields, so the bean serializes with no custom code.
     */
    private int centerTitleColor;
    private int titleBarBackGround;
    private int backBtnDrawable;
    private int backBtnTextColor;
    private int commonBtnDrawable;
    private int commonBtnTextColor;

    public int getCenterTitleColor() {
        return centerTitleColor;
    }

    public int getTitleBarBackGround() {
        return titleBarBackGround;
    }

    public int getBackBtnDrawable() {
        return backBtnDrawable;
    }

    public int getBackBtnTextColor() {
        return backBtnTextColor;
    }

    public int getCommonBtnDrawable() {
        return commonBtnDrawable;
    }

    public int getCommonBtnTextColor() {
        return commonBtnTextColor;
    }
}
