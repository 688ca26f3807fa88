/*
 * Plain staff record of login name, post, name, number, phone, sex, note, birthday, monthly salary
 * and status, each read and written through a getter and setter with no checks and no derived
 * values. Birthday and status stay unparsed strings, and salary is a double.
 */
package com.quabenia.rmanager.bean;

public class StaffInfo {

    private String yUser;
    private String yPost;//职务
    private String yName;
    private String yidno;//职员编号
    private String yTel;//电话
    private String ySex;//性别
    private String yNote;//个人介绍
    private String yBirthday;//出生日期
    private double yMonthlySalary;//薪水
    private String yStatus;

    /**
     * The only accessor that capitalises Y. Under JavaBeans rules getYidno still maps to property
     * yidno, and lowercase-y accessors such as getyUser map to yUser, so each property name
     * matches its field.
     */
    public String getYidno() {
        return yidno;
    }

    public void setYidno(String yidno) {
        this.yidno = yidno;
    }

    public String getyUser() {
        return yUser;
    }

    public void setyUser(String yUser) {
        this.yUser = yUser;
    }

    public String getyName() {
        return yName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public String getyStatus() {
        return yStatus;
    }

    public void setyStatus(String yStatus) {
        this.yStatus = yStatus;
    }

    public String getyPost() {
        return yPost;
    }

    public void setyPost(String yPost) {
        this.yPost = yPost;
    }

    public String getySex() {
        return ySex;
    }

    public void setySex(String ySex) {
        this.ySex = ySex;
    }

    public String getyTel() {
        return yTel;
    }

    public void setyTel(String yTel) {
        this.yTel = yTel;
    }

    public double getyMonthlySalary() {
        return yMonthlySalary;
    }

    public void setyMonthlySalary(double yMonthlySalary) {
        this.yMonthlySalary = yMonthlySalary;
    }

    public String getyBirthday() {
        return yBirthday;
    }

    public void setyBirthday(String yBirthday) {
        this.yBirthday = yBirthday;
    }

    public String getyNote() {
        return yNote;
    }

    public void setyNote(String yNote) {
        this.yNote = yNote;
    }
}
