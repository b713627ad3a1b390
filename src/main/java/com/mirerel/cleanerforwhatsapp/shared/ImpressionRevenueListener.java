/*
 * Forwards each LevelPlay impression to AdRevenueUtils as a revenue event tagged levelplay in USD,
 * along with the ad network, ad format and mediation ad unit name. Null impression data is
 * ignored. Any exception from reading or logging is caught, so the callback does not throw.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.content.Context;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

public final class ImpressionRevenueListener implements LevelPlayImpressionDataListener {

    public final Context context;

    public ImpressionRevenueListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onImpressionSuccess(LevelPlayImpressionData impressionData) {
        if (impressionData == null) return;

        try {
            // Logic to extract revenue and log it
            Double revenueValue = impressionData.getRevenue();
            // A missing revenue becomes NaN rather than 0, so it reaches the logger as
            // not-a-number instead of a real zero amount.
            double revenue = revenueValue != null ? revenueValue : Double.NaN;

            AdRevenueUtils.logAdRevenue(context, "levelplay", revenue, "USD",
                    impressionData.getAdNetwork(),
                    impressionData.getAdFormat(),
                    impressionData.getMediationAdUnitName());
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
