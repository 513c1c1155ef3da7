/*
 * Carries a label, name, path and selection flag, and orders items by label alone with the
 * case-sensitive String.compareTo; comparing with any other type throws ClassCastException.
 */
package com.nordevo.booster.antivirus.bean;

public class ComparableItem implements Comparable<Object> {
    public String label;
    public String name;
    public String path;
    public boolean selected;	//判断文件是否被选中

    @Override
    public int compareTo(Object another) {
        return compareLabel((ComparableItem) another);
    }
    public int compareLabel(ComparableItem other) {
        return label.compareTo(other.label);
    }
}
