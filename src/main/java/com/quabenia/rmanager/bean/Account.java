package com.quabenia.rmanager.bean;

/**
 * Process-wide mutable settings with no synchronization; every reader sees the last value written,
 * and fields are null or zero until assigned.
 */
public class Account {
    public static String nodeID; //机器号
    public static String user; //用户名
    public static String pass; //密码
    public static boolean isOpenCash; //是否开启找零机
    public static String cassaIp; //钱箱ip
    public static int cassaPost; //钱箱端口号
    public static String serviceType;//点单类型
    public static String cashIp;//找零机ip
    public static int cashPort;//找零机端口
    public static String token;//token
    public static String printType;
    public static String printip;
    public static int printpost;
    public static String regNameIt;//注册账号的国家
    public static String regEndDate;//注册结束日期
    public static String imageLink;//菜单图片地址
    public static String language; //语言
}
