package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.fail;
import static com.ss.kuxiao.server.StandInServer.ok;
import static com.ss.kuxiao.server.StandInServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Financing, insurance and logistics: the goods of each kind (table "goods": goodsId, kind
 * "financing"/"insure"/"logistics", goodsName = logo path, goodsDesc, goodsInfo = detail image
 * path), the applications posted for them (table "applications": the body as sent, plus appId,
 * kind, userId, createTime) and the user's totals counted from those applications: "amount" is the
 * number of applications (shown as 总订单数) and "count" the sum of their amounts in 万元 (总金额).
 */
class GoodsRoutes {

    static void register(StandInServer s) {
        kind(s, "financing", "/api/front/financing/financingGoods", "/api/front/financing", "loanAmount");
        kind(s, "insure", "/api/front/insure/insureGoods", "/api/front/insure", "insureAmount");
        kind(s, "logistics", "/api/front/logistics/logisticsGoods", "/api/front/logistics", "transactionPrice");
    }

    private static void kind(StandInServer s, String kind, String goodsPath, String base, String amountKey) {
        Store store = s.store;
        s.route("GET", goodsPath, true, r -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : store.table("goods")) {
                if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) {
                    goods.add(e);
                }
            }
            return rows(goods, r);
        });
        s.route("GET", base + "/getFinancing", true, r -> {
            int amount = 0;
            BigDecimal count = BigDecimal.ZERO;
            for (JsonElement e : store.table("applications")) {
                JsonObject a = e.getAsJsonObject();
                if (kind.equals(a.get("kind").getAsString()) && a.get("userId").equals(r.user.get("userId"))) {
                    amount++;
                    count = count.add(new BigDecimal(a.get(amountKey).getAsString()));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", amount);
            data.add("count", new JsonPrimitive(new BigDecimal(count.stripTrailingZeros().toPlainString())));
            return ok(data);
        });
        s.route("POST", base, true, r -> {
            JsonObject body = r.json();
            JsonObject goods = body.has("goodsId") ? store.find("goods", "goodsId", body.get("goodsId").getAsString()) : null;
            if (goods == null || !kind.equals(goods.get("kind").getAsString())) {
                return fail(500, "产品不存在");
            }
            try {
                new BigDecimal(body.get(amountKey).getAsString());
            } catch (RuntimeException e) {
                return fail(500, "金额格式不正确");
            }
            body.addProperty("kind", kind);
            body.add("userId", r.user.get("userId"));
            body.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.insert("applications", "appId", body);
            return ok(null);
        });
    }
}
