/*
 * Holds the shop settings as one flat bean of strings, each with a getter and a setter, except
 * printType, which has only a setter. Because every value is text, any value used as a number or
 * flag must be parsed or compared by the caller, who must also handle null for a value that was
 * never set.
 */
package com.quabenia.rmanager.bean;

/**
 * The shop parameters of the settings page; every value is kept as text.
 */
public class Parameter {
    /**
     * shopName and logo are returned exactly as stored, null until set.
     */
    private String shopName;
    private String logo;
    private String printType;
    private String waitTime;
    private String orderNumber;
    private String integral;
    /**
     * isCover and isDisplay are held as text, so a check must compare strings with equals rather
     * than test a boolean; null means the value was never set.
     */
    private String isCover;
    private String isDisplay;
    /**
     * t1 to t5, w1 and w2 are seven independent strings, each with its own getter and setter and
     * no relation enforced between them.
     */
    private String t1;
    private String t2;
    private String t3;
    private String t4;
    private String t5;
    private String w1;
    private String w2;
    /**
     * paperWidth is a string here, while PrintInfo keeps paperWith as an int, so copying between
     * them needs Integer.parseInt or String.valueOf, and parseInt rejects empty text with
     * NumberFormatException.
     */
    private String paperWidth;
    /**
     * The six dt fields are stored as strings with no encoding or validation applied in this
     * class; calling a setter with null clears the stored value.
     */
    private String dtPaese;
    private String dtCodice;
    private String dtUser;
    private String dtPass;
    private String dtChiave;
    private String dtIv;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIsCover() {
        return isCover;
    }

    public void setIsCover(String isCover) {
        this.isCover = isCover;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public String getT4() {
        return t4;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public String getT5() {
        return t5;
    }

    public void setT5(String t5) {
        this.t5 = t5;
    }

    public String getW1() {
        return w1;
    }

    public void setW1(String w1) {
        this.w1 = w1;
    }

    public String getW2() {
        return w2;
    }

    public void setW2(String w2) {
        this.w2 = w2;
    }

    public String getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(String paperWidth) {
        this.paperWidth = paperWidth;
    }

    public String getDtPaese() {
        return dtPaese;
    }

    public void setDtPaese(String dtPaese) {
        this.dtPaese = dtPaese;
    }

    public String getDtCodice() {
        return dtCodice;
    }

    public void setDtCodice(String dtCodice) {
        this.dtCodice = dtCodice;
    }

    public String getDtUser() {
        return dtUser;
    }

    public void setDtUser(String dtUser) {
        this.dtUser = dtUser;
    }

    public String getDtPass() {
        return dtPass;
    }

    public void setDtPass(String dtPass) {
        this.dtPass = dtPass;
    }

    public String getDtChiave() {
        return dtChiave;
    }

    public void setDtChiave(String dtChiave) {
        this.dtChiave = dtChiave;
    }

    public String getDtIv() {
        return dtIv;
    }

    public void setDtIv(String dtIv) {
        this.dtIv = dtIv;
    }
}
