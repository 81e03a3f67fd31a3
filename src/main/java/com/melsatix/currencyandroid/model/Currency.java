/*
 * Value type for one currency. equals and hashCode both use the ISO code, name and symbol, so two
 * currencies with the same code but different names are unequal, and any field may be null.
 */
package com.melsatix.currencyandroid.model;

import com.google.common.base.Objects;

/**
 * A currency as bundled in res/raw/currencies.json; Gson fills the fields by name.
 */
public class Currency {

    private String isoCode;
    private String name;
    private String symbol;

    public Currency(String isoCode, String name, String symbol) {
        this.isoCode = isoCode;
        this.name = name;
        this.symbol = symbol;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof Currency)) {
            return false;
        }
        Currency other = (Currency) o;
        return Objects.equal(isoCode, other.isoCode)
                && Objects.equal(name, other.name)
                && Objects.equal(symbol, other.symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(isoCode, name, symbol);
    }
}
