/*
 * Carries one dining room's id, prefix and tables list, with the three-language name and getHHName
 * inherited from BaseBean; NewHallDialog fills its form from name, nameCn, nameEn and prefix when
 * editing.
 */
package com.quabenia.rmanager.bean;

import java.util.ArrayList;

/**
 * A dining room with its table-number prefix and its tables.
 */
public class HallInfo extends BaseBean {
    private String id;
    private String prefix;
    private ArrayList<TableInfo> tList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void settList(ArrayList<TableInfo> tList) {
        this.tList = tList;
    }
}
