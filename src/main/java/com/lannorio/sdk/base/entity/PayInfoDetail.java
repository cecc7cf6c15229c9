package com.lannorio.sdk.base.entity;

/** One package of the sandbox package list. */
public class PayInfoDetail {
    public String id;
    public String pay_way;
    public String price_product_id;
    public String amount_show;
    public String game_coins;
    public String price_discount;
    public String currency_show;
    public String package_type;
}
