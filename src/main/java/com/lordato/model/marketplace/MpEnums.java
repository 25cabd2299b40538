/*
 * Two enums whose constants each carry a fixed integer code, returned by getValue(), for
 * marketplace models.
 */
package com.lordato.model.marketplace;

/**
 * Contains enums for marketplace model purpose
 */
public class MpEnums {
    public enum CtaPreferenceEnum {
        Missing(0), PhoneNo(1), Whatsapp(2), Url(3);
        private final int value;

        public int getValue() {
            return value;
        }

        CtaPreferenceEnum(int value) {
            this.value = value;
        }
    }

    /**
     * Codes start at 1, so getValue() is one above ordinal(); DealAd has ordinal 1 but value 2.
     */
    public enum MarketplaceTypeEnum {
        BazaarAd(1), DealAd(2), LiveCommerceAd(3);
        private final int value;

        public int getValue() {
            return value;
        }

        MarketplaceTypeEnum(int value) {
            this.value = value;
        }
    }
}
