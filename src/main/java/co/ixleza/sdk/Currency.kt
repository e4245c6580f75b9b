/*
 * Lists the currency codes the SDK accepts. Each constant carries its three-letter code as symbol,
 * and for every entry symbol equals the constant's name.
 */
package co.ixleza.sdk

/**
 * Enumerates all supported currencies.
 */
enum class Currency(val symbol: String) {
    /**
     * The entries are not in alphabetical order, so compare by symbol or name and not by ordinal.
     */
    USD("USD"),
    KRW("KRW"),
    AED("AED"),
    LTL("LTL"),
    ARS("ARS"),
    MAD("MAD"),
    AUD("AUD"),
    MXN("MXN"),
    BGN("BGN"),
    MYR("MYR"),
    BOB("BOB"),
    NOK("NOK"),
    BRL("BRL"),
    NZD("NZD"),
    CAD("CAD"),
    PEN("PEN"),
    CHF("CHF"),
    PHP("PHP"),
    CLP("CLP"),
    PKR("PKR"),
    CNY("CNY"),
    PLN("PLN"),
    COP("COP"),
    RON("RON"),
    CZK("CZK"),
    RSD("RSD"),
    DKK("DKK"),
    RUB("RUB"),
    EGP("EGP"),
    SAR("SAR"),
    EUR("EUR"),
    SEK("SEK"),
    GBP("GBP"),
    SGD("SGD"),
    HKD("HKD"),
    THB("THB"),
    HRK("HRK"),
    TRY("TRY"),
    HUF("HUF"),
    TWD("TWD"),
    IDR("IDR"),
    UAH("UAH"),
    ILS("ILS"),
    VEF("VEF"),
    INR("INR"),
    VND("VND"),
    JPY("JPY"),
    ZAR("ZAR");
}
