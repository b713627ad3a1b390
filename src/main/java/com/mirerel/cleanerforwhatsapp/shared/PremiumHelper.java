package com.mirerel.cleanerforwhatsapp.shared;

/** The name some callers use for {@link AppUtils}: one class, two names. */
public abstract class PremiumHelper extends AppUtils {
}
