/*
 * Fixed set of languages, each with an English name and a short code; the codes vary in length,
 * such as "hi" and "mar". fromCode and fromName map strings back to constants by linear scans over
 * values(), returning null when nothing matches. Only those two fields are kept per constant.
 */
package com.app.onlynews.entity;

public enum Language {
    hi("Hindi","hi","\u0939\u093f\u0928\u094d\u0926\u0940"),
    be("Bengali","be","\u09ac\u09be\u0982\u09b2\u09be"),
    gu("Gujarati","gu","\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0"),
    ka("Kannada","ka","\u0c95\u0ca8\u0ccd\u0ca8\u0ca1"),
    mar("Marathi","mar","\u092e\u0930\u093e\u0920\u0940"),
    mal("Malayalam","mal","\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02"),
    pu("Punjabi","pu","\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40"),
    ta("Tamil","ta","\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
    te("Telugu","te","\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41");


    private String name;
    private  String code;

    // the native-script name is passed in but not kept
    Language(String name, String code, String nativeName){
        this.name=name;
        this.code=code;
    }

    /**
     * Case-sensitive exact match on the code: fromCode("mal") returns mal, while fromCode("MAL")
     * or null returns null.
     */
    public static Language fromCode(String code){
        for (Language language: values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    /**
     * Matches the English name field, not the constant identifier or the native script:
     * fromName("Tamil") gives ta, but fromName("tamil") or fromName("ta") gives null.
     */
    public static Language fromName(String name){
        for (Language language: values()) {
            if (language.name.equals(name)) {
                return language;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
