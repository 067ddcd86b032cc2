/*
 * Consent outcomes: unknown, outside the EEA, or personalized versus non-personalized ads.
 */
package unnamed;

public enum ConsentState {
    UNKNOWN,
    NOT_EEA_USER,
    CONSENT_PERSONALIZED_ADS,
    CONSENT_NON_PERSONALIZED_ADS
}
