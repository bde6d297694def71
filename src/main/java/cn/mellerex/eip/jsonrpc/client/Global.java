/*
 * Shared settings: page size 30, a per-query count limit of 60, a 30000 ms timeout, 90-day keyword
 * retention and a minute-precision date format.
 */
package cn.mellerex.eip.jsonrpc.client;

import java.text.SimpleDateFormat;

public final class Global {
	//每页记录数
    public final static int pageSize=30;
    //单次查询条广播数量限额
    public final static int dataCountLimit=60;

    //连接超时等待时间
    public static int outtimeMiniSecond = 30000;

    //历史查询关键字保留时间
    public static int historyKeywordKeepDays = 90;

    //缓存专用的日期格式
    public static final SimpleDateFormat FORMAT_YYYY_MM_DD_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
