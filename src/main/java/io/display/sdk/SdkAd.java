package io.display.sdk;

/**
 * The SDK's ad object that an AdInstance holds until release().
 */
public class SdkAd {
}
