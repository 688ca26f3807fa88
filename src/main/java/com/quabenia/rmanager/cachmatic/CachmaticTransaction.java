package com.quabenia.rmanager.cachmatic;

/**
 * Character codes for switching change-giving on or off.
 */
public class CachmaticTransaction {

    public final static char OPEN = 'P'; //开启 找零
    public final static char CLOSE = 'Q'; //关闭 找零

}
