/*
 * Checks that premium is granted only after a purchase is confirmed, using Robolectric to drive
 * the premium screen and the splash. For a subscription, serve starts a loopback HttpServer that
 * records the posted purchase JSON and replies with a chosen expiry, and points the
 * purchase_server_url preference at it. The test then opens PremiumActivity, passes in a purchase
 * through e.d.setTestPurchase, and idles until premium turns on or the token is released. The
 * lifetime test needs no server and relies on the splash alone. Test purchases are cleared before
 * and after every test so none carry over.
 */
package com.mirerel.cleanerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.mirerel.cleanerforwhatsapp.shared.BillingHelper;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** J15: the premium screen, a purchase and its verification, and the lifetime check at the splash. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The Robolectric application; its default preferences are the ones the screens read, so the
     * URL written in serve reaches them.
     */
    private Context context;
    private SharedPreferences prefs;
    private HttpServer server;
    /**
     * Last request body the server received; it is atomic because the HttpServer handler writes it
     * on the server's own thread while the test reads it on the main thread.
     */
    private final AtomicReference<String> posted = new AtomicReference<>();

    @Before
    public void setUp() {
        // Connections left open by earlier tests' screens would hear the test purchases too.
        e.d.clearTestPurchases();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void tearDown() {
        e.d.clearTestPurchases();
        // Only serve assigns server, so tests that never call it skip the stop; stop(0) closes
        // without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** A loopback verification server answering every purchase with the given expiry. */
    private void serve(long expiryMillis) throws Exception {
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort() below; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/setPurchaseData.php", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Both fields are sent as JSON strings, not numbers, so the app must parse
            // expiryTimeMillis from text.
            byte[] reply = ("{\"expiryTimeMillis\":\"" + expiryMillis + "\",\"autoRenewing\":\"true\"}").getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the already encoded UTF-8 reply, so header and
            // body agree.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // apply updates the in-memory preferences at once, so the activity built right after
        // already sees this URL.
        prefs.edit().putString("purchase_server_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/setPurchaseData.php").apply();
    }

    private static Purchase purchase(String product, String token) throws Exception {
        // The Purchase is built from its raw JSON with acknowledged false and a fixed signature;
        // product and token vary per test so each posted body can be matched to its test.
        return new Purchase(new JSONObject().put("orderId", "GPA.7").put("packageName", "com.mirerel.cleanerforwhatsapp")
                .put("productId", product).put("purchaseTime", 1700000000000L).put("purchaseState", 0)
                .put("purchaseToken", token).put("autoRenewing", true).put("acknowledged", false).toString(), "sig");
    }

    @Test
    public void premiumScreenShowsTheFailureWhenTheStoreHasNoPlans() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // The whole screen text is also the assertion message, so a failure prints what was shown.
        String screen = TestHost.screen(activity);
        assertTrue(screen, screen.contains(context.getString(R.string.premium_load_failed)));
        assertFalse(screen, screen.contains(context.getString(R.string.premium_buy_yearly)));
        assertFalse(PremiumHelper.isPremium(context));
    }

    @Test
    public void verifiedSubscriptionOpensTheGates() throws Exception {
        // 30 * 86_400_000L is thirty days in milliseconds, so the server reports an expiry in the
        // future.
        serve(System.currentTimeMillis() + 30 * 86_400_000L);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        // The purchase is passed in only after setup, so the screen is already open when it
        // arrives.
        e.d.setTestPurchase("subs", purchase("yearly_plan", "tok-1"));

        // Verification runs off the main thread, so the test idles until isPremium turns true;
        // asserting idleUntil's result makes a condition that is never met fail the test.
        assertTrue(TestHost.idleUntil(() -> PremiumHelper.isPremium(context)));
        // The recorded body proves the token and product id were forwarded to the server.
        JSONObject sent = new JSONObject(posted.get());
        assertEquals("tok-1", sent.getString("purchaseToken"));
        assertEquals("yearly_plan", sent.getString("productId"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void subscriptionExpiredAtTheServerStaysUnpaid() throws Exception {
        // One day in the past, so the server answers with an expired plan.
        serve(System.currentTimeMillis() - 86_400_000L);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        e.d.setTestPurchase("subs", purchase("monthly_plan", "tok-2"));

        // The reply is handled once the token is released for a later check.
        assertTrue(TestHost.idleUntil(() -> posted.get() != null && !BillingHelper.handledTokens.contains("tok-2")));
        // The handler has already finished, so false here comes from the expired reply and not
        // from a request still in flight.
        assertFalse(PremiumHelper.isPremium(context));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lifetimeIsGrantedAtTheSplashAndRevokedWhenTheStoreDropsIt() throws Exception {
        // A lifetime product is an in-app item rather than a subscription, and no server is
        // involved: opening the splash is enough to grant it.
        e.d.setTestPurchase("inapp", purchase("lifetime", "life-1"));
        Robolectric.buildActivity(SplashscreenActivity.class).setup();
        assertTrue(PremiumHelper.isPremium(context));

        // Clearing the purchase and opening the splash again shows the grant is checked again each
        // time rather than kept once set.
        e.d.clearTestPurchases();
        Robolectric.buildActivity(SplashscreenActivity.class).setup();
        assertFalse(PremiumHelper.isPremium(context));
    }
}
