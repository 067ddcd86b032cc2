package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The countries where the GDPR applies: the EU, the other EEA states, the United Kingdom and
 * Switzerland.
 */
public class EuropeCountries {
    private static final Set<String> COUNTRIES = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    public static boolean isEuropeanCountry(String countryCode) {
        // The US locale keeps upper-casing fixed, so "gb" matches "GB" even under a Turkish
        // locale; null never matches.
        return countryCode != null && COUNTRIES.contains(countryCode.toUpperCase(Locale.US));
    }
}
