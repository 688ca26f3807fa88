/*
 * Holds one customer's record as plain fields with getters and setters and no logic: personal
 * data, loyalty counters and a second block of company fields. It does not extend BaseBean, so the
 * customer's name is one string with no per-language choice through getHHName, and it does not
 * implement Serializable. Every setter stores its argument as given, with no check, trimming or
 * conversion, so an unset string stays null and an unset number stays 0.
 */
package com.quabenia.rmanager.bean;

/**
 * A customer, with the company details used for invoices.
 */
public class ClientInfo {
    /**
     * getHidno returns exactly the string that setHidno stored, or null if it was never set.
     */
    private String hidno;
    private String regDate;
    /**
     * acceptedMes, integration, type and sVIPLevel are int counters or codes that read 0 until
     * their setters run; nothing here limits their range.
     */
    private int acceptedMes;
    private int integration;
    /**
     * money and typeValue are double, while the other beans of this package keep amounts as float,
     * so moving them into one of those fields needs an explicit narrowing cast.
     */
    private double money;
    private int type;
    private double typeValue;
    private int sVIPLevel;
    /**
     * startTime and endTime are plain strings; no format, and no order between them, is parsed or
     * enforced here.
     */
    private String startTime;
    private String endTime;
    /**
     * last and name are separate strings, both with getters; getName returns name alone and never
     * joins it with last.
     */
    private String last;
    private String name;
    private String sex;
    private String birthday;
    private String age;
    /**
     * docType and docNumber are stored as two independent strings with no link checked between
     * them.
     */
    private String docType;
    private String docNumber;
    private String email;
    /**
     * The fields from country to tel form the personal address; the com fields below repeat the
     * same address shape for the company.
     */
    private String country;
    private String province;
    private String city;
    private String smallCity;
    private String zip;
    private String address;
    private String tel;
    /**
     * Every field from comType to SDI has both a getter and a setter, unlike the personal address
     * fields above, which can only be set.
     */
    private String comType;
    private String comName;
    private String comCountry;
    private String comProvince;
    private String comCity;
    private String comSmallCity;
    private String comZip;
    private String comAddress;
    private String comTel;
    private String comEmail;
    /**
     * comPiva, comCF and SDI are kept as strings, so leading zeros or letters in these codes
     * survive unchanged.
     */
    private String comPiva;
    private String comCF;
    private String SDI;
    private String note;

    public String getHidno() {
        return hidno;
    }

    public void setHidno(String hidno) {
        this.hidno = hidno;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setAcceptedMes(int acceptedMes) {
        this.acceptedMes = acceptedMes;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeValue(double typeValue) {
        this.typeValue = typeValue;
    }

    public void setsVIPLevel(int sVIPLevel) {
        this.sVIPLevel = sVIPLevel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSmallCity(String smallCity) {
        this.smallCity = smallCity;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComCountry() {
        return comCountry;
    }

    public void setComCountry(String comCountry) {
        this.comCountry = comCountry;
    }

    public String getComProvince() {
        return comProvince;
    }

    public void setComProvince(String comProvince) {
        this.comProvince = comProvince;
    }

    public String getComCity() {
        return comCity;
    }

    public void setComCity(String comCity) {
        this.comCity = comCity;
    }

    public String getComSmallCity() {
        return comSmallCity;
    }

    public void setComSmallCity(String comSmallCity) {
        this.comSmallCity = comSmallCity;
    }

    public String getComZip() {
        return comZip;
    }

    public void setComZip(String comZip) {
        this.comZip = comZip;
    }

    public String getComAddress() {
        return comAddress;
    }

    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }

    public String getComTel() {
        return comTel;
    }

    public void setComTel(String comTel) {
        this.comTel = comTel;
    }

    public String getComEmail() {
        return comEmail;
    }

    public void setComEmail(String comEmail) {
        this.comEmail = comEmail;
    }

    public String getComPiva() {
        return comPiva;
    }

    public void setComPiva(String comPiva) {
        this.comPiva = comPiva;
    }

    public String getComCF() {
        return comCF;
    }

    public void setComCF(String comCF) {
        this.comCF = comCF;
    }

    public String getSDI() {
        return SDI;
    }

    public void setSDI(String SDI) {
        this.SDI = SDI;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
