package com.mirerel.cleanerforwhatsapp.shared;

/** Promo countdown state: type 1 = nothing to show, type 2 = under one day left,
 * type 3 = one or more days left (days holds the whole days); text is the
 * formatted remainder. */
public final class CountdownInfo {
  public int type;
  public int days;
  public String text;

  public CountdownInfo(int type, int days, String text) {
    this.type = type;
    this.days = days;
    this.text = text;
  }

  public promo.PromoState toDisplayInfo() {
    // Copies the three fields into a new PromoState, so later changes here do not reach it.
    promo.PromoState state = new promo.PromoState();
    state.type = type;
    state.days = days;
    state.text = text;
    return state;
  }

  public CountdownInfo() {}
}
