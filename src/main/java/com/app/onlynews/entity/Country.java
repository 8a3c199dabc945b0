/*
 * Fixed list of countries, each pairing a display name with a lowercase code that matches the
 * constant's own identifier. fromCode maps an incoming code string back to its constant by a
 * linear scan over values(), and getName supplies the label for display. The set is closed: adding
 * a country means adding a constant here.
 */
package com.app.onlynews.entity;

public enum Country {

    /**
     * Each constant's code argument equals its identifier, for example us carries "us", so name()
     * and getCode() give the same text.
     */
    in("India", "in"),
    us("US", "us"),
    de("Germany", "de"),
    au("Australia", "au"),
    ca("Canada", "ca"),
    gb("United Kingdom", "gb"),
    br("Brazil", "br"),
    fr("France", "fr"),
    ae("UAE", "ae"),
    ar("Argentina", "ar"),
    at("Austria", "at"),
    be("Belgium", "be"),
    bg("Bulgaria", "bg"),
    ch("Switzerland", "ch"),
    cn("China", "cn"),
    co("Colombia", "co"),
    cu("Cuba", "cu"),
    cz("Czechia", "cz"),
    eg("Egypt", "eg"),
    gr("Greece", "gr"),
    hk("Hong Kong", "hk"),
    hu("Hungary", "hu"),
    id("Indonesia", "id"),
    ie("Ireland", "ie"),
    il("Israel", "il"),
    it("Italy", "it"),
    jp("Japan", "jp"),
    kr("South Korea", "kr"),
    lt("Lithuania", "lt"),
    lv("Latvia", "lv"),
    mx("Mexico", "mx"),
    my("Malaysia", "my"),
    ng("Nigeria", "ng"),
    nl("Netherlands", "nl"),
    no("Norway", "no"),
    nz("New Zealand", "nz"),
    ph("Philippines", "ph"),
    pl("Poland", "pl"),
    pt("Portugal", "pt"),
    ro("Romania", "ro"),
    rs("Serbia", "rs"),
    ru("Russia", "ru"),
    sa("Saudi Arabia", "sa"),
    se("Sweden", "se"),
    sg("Singapore", "sg"),
    si("Slovenia", "si"),
    sk("Slovakia", "sk"),
    th("Thailand", "th"),
    tr("Turkey", "tr"),
    tw("Taiwan", "tw"),
    ua("Ukraine", "ua"),
    ve("Venezuela", "ve"),
    za("South Africa", "za");


    private String name;
    private String code;

    /**
     * Enum constructors run once per constant when the class loads, so name and code never change
     * after that.
     */
    Country(String name, String code){
        this.name=name;
        this.code=code;
    }


    /**
     * Compares with String.equals, so the match is case-sensitive: fromCode("gb") returns gb (name
     * "United Kingdom"), while fromCode("GB") finds nothing.
     */
    public static Country fromCode(String code) {

        for (Country country: values()) {
            if (country.getCode().equals(code)) {
                return country;
            }

        }

        // Returned for any unknown code, including null, since getCode().equals(null) is false for
        // every constant; callers must null-check.
        return null;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
