package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.rows;
import static com.ss.kuxiao.server.StandInServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The buyer's orders (table "orders": orderId, orderNo, userId = the buyer, vehicleId, status,
 * price in 万, createTime, plus the car fields the screens show; MineRoutes counts by buyerId and
 * sellerId). status: 0 已拍下, 1 订单已发起 (confirmed), 2 已成交, 3 待评价, -1 已取消.
 * CREATE_ORDER lives with the vehicle routes.
 */
class OrderRoutes {

    private static final List<String> INVOICE_TYPES = Arrays.asList(
            "VAT_INVOICE_ENTERPRISE", "VEHICLE_INVOICE_ENTERPRISE", "VEHICLE_INVOICE_PERSONAL");
    private static final String[] CONFIRM_KEYS = {"deliveryTime", "invoiceType", "invoicePrice", "isAgree",
            "invoiceCompany", "invoiceOrganizationCode", "invoiceCompanyOpenBank", "invoiceBankAccount",
            "invoiceCompanyMobile", "invoiceCompanyAddress", "invoicePersonName", "invoicePersonIdCard"};
    private static final String[] UPDATE_KEYS = {"deposit", "depositType", "payMethod", "financeChargeType",
            "buyerFinanceCharge", "sellerFinanceCharge", "transportType", "freightType", "buyerFreight",
            "sellerFreight", "insuranceStatus", "insuranceItem"};

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/front/order/get/{id}", true, r -> {
            JsonObject order = mine(store, r, r.var("id"));
            return order == null ? fail(500, "订单不存在") : ok(view(store, order));
        });
        s.route("GET", "/api/front/order/buyList", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : where(store.table("orders"), r, "status")) {
                if (e.getAsJsonObject().get("userId").equals(r.user.get("userId"))) {
                    out.add(view(store, e.getAsJsonObject()));
                }
            }
            return rows(out, r);
        });
        s.route("POST", "/api/front/order/cancel", true, r -> {
            JsonObject order = mine(store, r, r.json().get("orderId").getAsString());
            if (order == null) {
                return fail(500, "订单不存在");
            }
            int status = order.get("status").getAsInt();
            if (status != 0 && status != 1) {
                return fail(500, "当前订单状态不可取消");
            }
            order.addProperty("status", -1);
            return ok(null);
        });
        s.route("POST", "/api/front/order/buyConfirmOrder", true, r -> {
            JsonObject body = r.json();
            JsonObject order = mine(store, r, body.get("orderId").getAsString());
            if (order == null) {
                return fail(500, "订单不存在");
            }
            if (order.get("status").getAsInt() != 0) {
                return fail(500, "当前订单状态不可确认");
            }
            JsonObject address = body.has("addressId") ? store.find("addresses", "addressId", body.get("addressId").getAsString()) : null;
            if (address == null || !address.get("userId").equals(r.user.get("userId"))) {
                return fail(500, "请选择地址");
            }
            if (!body.has("deliveryTime") || body.get("deliveryTime").getAsString().isEmpty()) {
                return fail(500, "请选择交车时间");
            }
            if (!body.has("invoiceType") || !INVOICE_TYPES.contains(body.get("invoiceType").getAsString())) {
                return fail(500, "请选择开票信息");
            }
            for (String k : CONFIRM_KEYS) {
                if (body.has(k)) {
                    order.add(k, body.get(k));
                }
            }
            order.add("addressId", body.get("addressId"));
            order.addProperty("status", 1);
            return ok(null);
        });
        s.route("POST", "/api/front/order/update", true, r -> {
            JsonObject body = r.json();
            JsonObject order = mine(store, r, body.get("orderId").getAsString());
            if (order == null) {
                return fail(500, "订单不存在");
            }
            int status = order.get("status").getAsInt();
            if (status != 0 && status != 1) {
                return fail(500, "当前订单状态不可修改");
            }
            if (!body.has("vehiclePrice") || body.get("vehiclePrice").getAsDouble() <= 0) {
                return fail(500, "请输入修改金额");
            }
            for (String k : UPDATE_KEYS) {
                order.remove(k);
                if (body.has(k)) {
                    order.add(k, body.get(k));
                }
            }
            order.add("price", body.get("vehiclePrice"));
            return ok(null);
        });
        // The app sends orderId as a string, dials the phone and shows a failure.
        s.route("POST", "/api/front/call/getOrderPhone", true, r -> {
            JsonObject order = mine(store, r, r.json().get("orderId").getAsString());
            if (order == null) {
                return fail(500, "订单不存在");
            }
            return ok(Collections.singletonMap("phone", order.has("sellerPhone") ? order.get("sellerPhone").getAsString() : "400-800-0000"));
        });
    }

    /** The logged-in user's order with this id, or null. */
    private static JsonObject mine(Store store, StandInServer.Req r, String orderId) {
        JsonObject order = store.find("orders", "orderId", orderId);
        return order != null && order.get("userId").equals(r.user.get("userId")) ? order : null;
    }

    /** The order as the app reads it: its vehicle's fields (when that vehicle is listed), then its own. */
    static JsonObject view(Store store, JsonObject order) {
        JsonObject vehicle = store.find("vehicles", "vehicleId", order.get("vehicleId").getAsString());
        JsonObject v = vehicle == null ? new JsonObject() : vehicle.deepCopy();
        for (String k : order.keySet()) {
            v.add(k, order.get(k));
        }
        return v;
    }
}
