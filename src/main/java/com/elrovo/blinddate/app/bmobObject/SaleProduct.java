/*
 * Bmob table row describing one Taobao product listing for display. Every field is a String,
 * prices and sales figures included. Values therefore come back exactly as stored, and any
 * arithmetic, comparison or sorting needs parsing first.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 淘宝商品
 */
public class SaleProduct extends BmobObject {
    //图片url
    private String main_image_url;
    //标题
    private String product_title;
    //店铺名称
    private String come_from_shop;
    //平台类型
    private String come_from_type;
    //现价
    private String now_price;
    //原价
    private String before_price;
    //佣金
    private String commission;
    //优惠券
    private String coupon;
    //月销量
    private String sale_number;
    //淘口令
    private String tao_kouling;
    /**
     * Each getter returns its field as stored, which is null until it is set.
     */
    public String getMain_image_url() {
        return main_image_url;
    }

    public void setMain_image_url(String main_image_url) {
        this.main_image_url = main_image_url;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getCome_from_type() {
        return come_from_type;
    }

    public void setCome_from_type(String come_from_type) {
        this.come_from_type = come_from_type;
    }

    public String getCome_from_shop() {
        return come_from_shop;
    }

    public void setCome_from_shop(String come_from_shop) {
        this.come_from_shop = come_from_shop;
    }

    /**
     * Prices are text, so comparing now_price with before_price as strings orders them by
     * character. For example, "9.9" sorts after "10" because '9' is greater than '1'.
     */
    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getBefore_price() {
        return before_price;
    }

    public void setBefore_price(String before_price) {
        this.before_price = before_price;
    }

    /**
     * Monthly sales as text. Integer.parseInt throws NumberFormatException on empty or non-numeric
     * values, so callers that need a number must handle that.
     */
    public String getSale_number() {
        return sale_number;
    }

    public void setSale_number(String sale_number) {
        this.sale_number = sale_number;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * The Taobao share password text, stored with the listing.
     */
    public String getTao_kouling() {
        return tao_kouling;
    }

    public void setTao_kouling(String tao_kouling) {
        this.tao_kouling = tao_kouling;
    }
}
