/*
 * Holds a name, a selected color and an unselected color, plus a selected flag, for one entry.
 */
package com.cyralin.weatherexpress.entity;

public class FanpaiBO {
    /**
     * The fields are package-private, so classes in this package can change them without going
     * through the setters.
     */
    String name;
    int color;
    int colorUnselected;

    /**
     * 是否被选中
     */
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * This constructor leaves colorUnselected at 0, and selected stays false until setSelected is
     * called.
     */
    public FanpaiBO(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public FanpaiBO(String name, int color, int colorUnselected) {
        this.name = name;
        this.color = color;
        this.colorUnselected = colorUnselected;
    }

    public int getColorUnselected() {
        return colorUnselected;
    }

    public void setColorUnselected(int colorUnselected) {
        this.colorUnselected = colorUnselected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
