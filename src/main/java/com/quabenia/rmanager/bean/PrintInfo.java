/*
 * Describes one printer as a plain bean: network address, enable flags, layout ints and a dishes
 * list. It does not extend BaseBean, so its name is a single string with no language choice, and
 * dishList stays null until setDishList runs.
 */
package com.quabenia.rmanager.bean;

import java.util.ArrayList;

/**
 * A kitchen or receipt printer and, once loaded for printing, the dishes it prints.
 */
public class PrintInfo {
    private String id;
    private String name;
    /**
     * ip and port are stored separately with no check; port is an int, 0 until set, and nothing
     * here restricts it to the valid TCP port range.
     */
    private String ip;
    private int port;
    /**
     * isEnable and enable are two distinct int fields with their own accessors; setting one does
     * not change the other.
     */
    private int isEnable;
    private int printLanguage;
    /**
     * pFirst, pSecond and pThird are independent int settings, each 0 until set.
     */
    private int pFirst;
    private int pSecond;
    private int pThird;
    /**
     * fontsize and fontPropertySize are separate int sizes, kept exactly as given.
     */
    private int fontsize;
    private int fontPropertySize;
    private int paperWith;
    private int enable;
    private String user;
    private String cpidno;
    /**
     * getDishList returns the same list object that was set, not a copy, so changes made through
     * it are seen by every holder of this PrintInfo.
     */
    private ArrayList<DishInfo> dishList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getPrintLanguage() {
        return printLanguage;
    }

    public void setPrintLanguage(int printLanguage) {
        this.printLanguage = printLanguage;
    }

    public int getpFirst() {
        return pFirst;
    }

    public void setpFirst(int pFirst) {
        this.pFirst = pFirst;
    }

    public int getpSecond() {
        return pSecond;
    }

    public void setpSecond(int pSecond) {
        this.pSecond = pSecond;
    }

    public int getpThird() {
        return pThird;
    }

    public void setpThird(int pThird) {
        this.pThird = pThird;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getFontPropertySize() {
        return fontPropertySize;
    }

    public void setFontPropertySize(int fontPropertySize) {
        this.fontPropertySize = fontPropertySize;
    }

    public int getPaperWith() {
        return paperWith;
    }

    public void setPaperWith(int paperWith) {
        this.paperWith = paperWith;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setCpidno(String cpidno) {
        this.cpidno = cpidno;
    }

    public ArrayList<DishInfo> getDishList() {
        return dishList;
    }

    public void setDishList(ArrayList<DishInfo> dishList) {
        this.dishList = dishList;
    }
}
