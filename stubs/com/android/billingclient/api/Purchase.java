package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Part of the Play Billing stand-in, which e.d (the BillingClient) explains.
 * This class is Purchase: a = the purchase JSON, b = its signature, c = the parsed JSON;
 * a() = product ids, b() = purchase state, d() = purchase token.
 */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.a = jsonPurchaseInfo;
        this.b = signature;
        this.c = new JSONObject(jsonPurchaseInfo);
    }

    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray list = c.optJSONArray("productIds");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                products.add(list.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }

    /** purchaseState 4 in the JSON is a pending purchase, anything else is purchased. */
    public int b() {
        return c.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String d() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /** The store records the acknowledgement in the purchase data. */
    public void acknowledge() {
        // The library's Purchase has no method that changes it. Here the acknowledged key is
        // written into c, so later reads of this same object see it.
        try {
            c.put("acknowledged", true);
        } catch (JSONException ignored) {
        }
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
