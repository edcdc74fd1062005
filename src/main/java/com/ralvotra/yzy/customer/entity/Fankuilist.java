/*
 * A Serializable holder of four values, all set together in the constructor: two ints (id and
 * timestamp) and two strings (company id and token).
 */
package com.ralvotra.yzy.customer.entity;

import java.io.Serializable;

/**
 * The 易招赢 identity of a client, sent as is to fankuilist.html.
 */
public class Fankuilist implements Serializable {
    public int yizhaoyingid;
    public String yizhaoyingcompanyid;
    public int yizhaoyingtimestamp;
    public String yizhaoyingtoken;

    public Fankuilist(int yizhaoyingid, String yizhaoyingcompanyid, int yizhaoyingtimestamp, String yizhaoyingtoken) {
        this.yizhaoyingid = yizhaoyingid;
        this.yizhaoyingcompanyid = yizhaoyingcompanyid;
        this.yizhaoyingtimestamp = yizhaoyingtimestamp;
        this.yizhaoyingtoken = yizhaoyingtoken;
    }
}
