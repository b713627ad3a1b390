/*
 * A plain mutable holder; every field starts at zero or null until the countdown fills it.
 */
package promo;

/** What the promo countdown shows: type (1 none, 2 under a day, 3 days), whole days and the remainder text. */
public final class PromoState {
    public int type;
    public int days;
    public String text;
}
