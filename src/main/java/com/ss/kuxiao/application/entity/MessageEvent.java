/*
 * One event class serves several kinds of message: each of the four constructors sets code plus
 * one payload, and every other field stays null. Subscribers should branch on getCode before
 * reading a payload getter, since only the matching getter holds a value.
 */
package com.ss.kuxiao.application.entity;

import com.ss.kuxiao.application.item.AddressItem;

import java.io.Serializable;

/**
 * EventBus event; code tells the subscribers what it carries.
 */
public class MessageEvent implements Serializable {
    private String code;
    private String name;
    private AddressItem.RowsBean bean;
    private Invoice invoice;
    private String latitude;
    private String longitude;
    private String address;
    /**
     * These three fields are set only through the setters below, since no constructor fills them.
     * An event made for any other code returns null here.
     */
    private String unionid;
    private String nickName;
    private String avatarUrl;

    // Name first: SelectBrandActivity posts (brandName, "SelectBrand").
    public MessageEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * new MessageEvent(code, null) matches the bean, Invoice and String overloads alike, so it
     * will not compile without a cast.
     */
    public MessageEvent(String code, AddressItem.RowsBean bean) {
        this.code = code;
        this.bean = bean;
    }

    public MessageEvent(String code, Invoice invoice) {
        this.code = code;
        this.invoice = invoice;
    }

    /**
     * Position and address travel as strings, in the order latitude, longitude, address.
     */
    public MessageEvent(String code, String latitude, String longitude, String address) {
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public AddressItem.RowsBean getBean() {
        return bean;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    // For the WeChat sign-in callback, which posts "wxLogin" with these three set.
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
