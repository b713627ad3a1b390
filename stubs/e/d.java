package e;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import query.QueryParams;

/**
 * Stand-in for the Play Billing library (com.android.billingclient:billing), under the shrunk and
 * renamed names the app code uses for it (the files that point here). The library is served
 * (7.1.1) but needs the Play Store service of a device, so it cannot run under Robolectric;
 * billing answers unpaid: it connects, finds no products and no purchases, so the product holders
 * are only filled by tests, and only a test's own call (e.d.setTestPurchase) sets a purchase.
 * This class is the BillingClient.
 */
public class d {
    /** Purchases the store owns; empty unless a test set one. */
    static final Map<Purchase, String> purchases = new ConcurrentHashMap<>();
    static final List<d> clients = new CopyOnWriteArrayList<>();

    final Context context;
    final n_2 listener;
    boolean ready;

    d(b builder) {
        this.context = builder.context;
        this.listener = builder.c;
    }

    /** endConnection */
    public void a() {
        ready = false;
        clients.remove(this);
    }

    /** isReady */
    public boolean b() {
        return ready;
    }

    /** launchBillingFlow: the store has no products to sell. */
    public g_2 c(Activity activity, QueryParams params) {
        // Returns item unavailable (4) without opening any purchase screen, unlike Play Billing,
        // which starts the purchase flow; an unconnected client gets -1.
        return new g_2(ready ? 4 : -1);
    }

    /** queryProductDetailsAsync: no products. */
    public void d(o_2 params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(new g_2(ready ? 0 : -1), new ArrayList<>());
    }

    /** queryPurchasesAsync (b4.m_2 kind 3, c = product type). */
    public void e(b4.m_2 params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        if (ready) {
            for (Map.Entry<Purchase, String> entry : purchases.entrySet()) {
                if (entry.getValue().equals(params.c)) {
                    owned.add(entry.getKey());
                }
            }
        }
        responseListener.onQueryPurchasesResponse(new g_2(ready ? 0 : -1), owned);
    }

    /** acknowledgePurchase (b4.m_2 kind 2, c = purchase token). */
    public void f(b4.m_2 params, purchase.AcknowledgeListener acknowledgeListener) {
        if (params.c == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        // Unknown tokens call no listener and readiness goes unchecked, unlike Play Billing, which
        // always answers the listener.
        for (Purchase purchase : purchases.keySet()) {
            if (params.c.equals(purchase.d())) {
                purchase.acknowledge();
                acknowledgeListener.onAcknowledged();
                return;
            }
        }
    }

    /** startConnection: the stand-in store is always reachable. */
    public void g(e_2 stateListener) {
        // Connects at once and calls back on the caller's thread, unlike Play Billing, which
        // connects to the Play Store service asynchronously.
        ready = true;
        if (!clients.contains(this)) {
            clients.add(this);
        }
        stateListener.onBillingSetupFinished(new g_2(0));
    }

    /**
     * Test call: the store now owns this purchase. Connected clients hear of it through their
     * PurchasesUpdatedListener, as after a purchase flow.
     */
    public static void setTestPurchase(String productType, Purchase purchase) {
        purchases.put(purchase, productType);
        List<Purchase> update = new ArrayList<>();
        update.add(purchase);
        for (d client : clients) {
            if (client.ready && client.listener != null) {
                client.listener.onPurchasesUpdated(new g_2(0), update);
            }
        }
    }

    /** Test call: the store owns nothing again (refund, revoke, or a fresh test) and forgets its connections. */
    public static void clearTestPurchases() {
        purchases.clear();
        clients.clear();
    }
}
