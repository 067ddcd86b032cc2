package com.sylatec.library.util;

import java.util.Currency;

/**
 * Checks codes against java.util.Currency, so the known codes are whatever the runtime knows.
 */
public class CurrencyTypeCheckUtils {

    /**
     * True for an ISO 4217 code such as "USD"; false for null, lower case ("usd") or an unknown
     * code ("XYZ").
     */
    public static boolean isValidCurrencyType(String currencyType) {
        if (currencyType == null) {
            return false;
        }
        try {
            Currency.getInstance(currencyType);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
