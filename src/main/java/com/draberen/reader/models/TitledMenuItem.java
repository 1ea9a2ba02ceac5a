/*
 * A menu entry that supplies a title, a position fixed at construction and an icon resource id,
 * which setMenuIcon applies to the ImageView it is given.
 */
package com.draberen.reader.models;

import android.widget.ImageView;

public class TitledMenuItem extends smartisan.widget.support.a_2 {

    public String title;
    public int position;
    public int menuIcon;

    public TitledMenuItem(int pos) {
        this.position = pos;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public void setMenuIcon(ImageView icon) {
        icon.setImageResource(menuIcon);
    }
}
