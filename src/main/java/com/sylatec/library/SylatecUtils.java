/*
 * Returns the MCC-based country code for the current SDK context.
 */
package com.sylatec.library;

import unnamed.SdkContext;
import unnamed.MccUtils;

public class SylatecUtils {
    public static String getMccCountryCode(){
        return MccUtils.getMccCountryCode(SdkContext.getContext());
    }
}
