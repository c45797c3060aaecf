/*
 * Describes a payment order by id, user, goods, order number, name, amount, type, payment mode and
 * status. The amount uses BigDecimal for exact decimal values. Each field is private and has no
 * accessor here.
 */
package com.ss.kuxiao.application.entity;

import java.math.BigDecimal;

/**
 *  支付实体类
 */
public class PayOrder{

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    private Long orderId;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 商品id
     */
    private Long goodsId;

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 订单名称
     */
    private String orderName;

    /**
     * 订单金额
     */
    private BigDecimal amount;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 支付方式
     */
    private Integer mode;

    /**
     * 支付状态
     */
    private Integer status;



}
