package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The payments the H5 pages start (buy VIP, the cashier by pay type, the bid deposit) and the
 * uploads they send. Each payment adds an order to "payOrders" (payOrderId, orderNo, userId, path,
 * channel wechat/alipay, amount, the body as sent, status "unpaid", createTime) and answers what
 * the app hands to the payment SDK: WeChat parameters (flat in data, or in data.payParam for the
 * sale and meeting paths) or an Alipay order string. Nothing is ever paid, and no VIP level rises.
 */
class PayRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        // goodsId is the VIP tier; its price is the amount.
        s.route("POST", "/api/front/pay/buyVip", true, r -> vip(store, r, "wechat"));
        s.route("POST", "/api/front/ali/buyVip", true, r -> vip(store, r, "alipay"));
        // 积分商城 / 酷骁帮你: channel in "mode", amount in "amount", WeChat parameters flat.
        for (String p : new String[]{"/api/front/pay/buyGoods", "/api/front/pay/buyHelp"}) {
            s.route("POST", p, true, r -> cashier(store, r, "mode", "amount", false));
        }
        // 特卖会 paths: channel in "payMethod", WeChat parameters in data.payParam.
        s.route("POST", "/api/front/sale/saleCarOrder", true, r -> cashier(store, r, "payMethod", "newDeposit", true));
        for (String p : new String[]{"/api/front/meeting/buyVIP", "/api/front/sale/buyVIP",
                "/api/front/sale/buySaleGoods", "/api/front/sale/buySaleGoodsByService"}) {
            s.route("POST", p, true, r -> cashier(store, r, "payMethod", "specialOrderPrice", true));
        }
        s.route("POST", "/api/front/meeting/addBidRecord", true, r -> cashier(store, r, "paymentMethod", "deposit", true));
        s.route("POST", "/api/front/meeting/uploadVideo", true, r -> upload(store, r, ".mp4"));
        s.route("POST", "/api/orderAll/uploadPhoto", true, r -> upload(store, r, ".png"));
    }

    private static JsonObject vip(Store store, StandInServer.Req r, String channel) {
        JsonObject body = r.json();
        JsonObject vip = body.has("goodsId") ? store.find("vips", "vipId", body.get("goodsId").getAsString()) : null;
        if (vip == null) {
            return fail(500, "会员商品不存在");
        }
        return order(store, r, body, channel, vip.get("price").getAsString(), false);
    }

    private static JsonObject cashier(Store store, StandInServer.Req r, String channelKey, String amountKey, boolean nested) {
        JsonObject body = r.json();
        String mode = body.has(channelKey) ? body.get(channelKey).getAsString() : "";
        if (!mode.equals("1") && !mode.equals("2")) {
            return fail(500, "支付方式不正确");
        }
        return order(store, r, body, mode.equals("1") ? "wechat" : "alipay",
                body.has(amountKey) ? body.get(amountKey).getAsString() : "", nested);
    }

    private static JsonObject order(Store store, StandInServer.Req r, JsonObject body, String channel, String amount, boolean nested) {
        try {
            if (new BigDecimal(amount).signum() <= 0) {
                return fail(500, "支付金额不正确");
            }
        } catch (NumberFormatException e) {
            return fail(500, "支付金额不正确");
        }
        JsonObject o = new JsonObject();
        String orderNo = "PAY" + System.currentTimeMillis() + (int) (Math.random() * 1000);
        o.addProperty("orderNo", orderNo);
        o.add("userId", r.user.get("userId"));
        o.addProperty("path", r.path);
        o.addProperty("channel", channel);
        o.addProperty("amount", amount);
        o.add("body", body);
        o.addProperty("status", "unpaid");
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.insert("payOrders", "payOrderId", o);
        if (channel.equals("alipay")) {
            return ok("app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + amount + "&sign=unsigned");
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appId", "wxstandin");
        wx.addProperty("partnerId", "1900000000");
        wx.addProperty("prepayId", "wx" + orderNo);
        wx.addProperty("packageValue", "Sign=WXPay");
        wx.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", "unsigned");
        if (!nested) {
            return ok(wx);
        }
        JsonObject data = new JsonObject();
        data.add("payParam", wx);
        data.addProperty("orderNo", orderNo);
        return ok(data);
    }

    /** Keeps the multipart file under /api/profile/upload/ and answers its path. */
    private static JsonObject upload(Store store, StandInServer.Req r, String ext) {
        byte[] file = MineRoutes.filePart(r.body);
        if (file == null || file.length == 0) {
            return fail(500, "上传文件不能为空");
        }
        String url = "/profile/upload/" + UUID.randomUUID() + ext;
        store.files.put("/api" + url, file);
        return ok(url);
    }
}
