/*
 * setLanguage lowercases the name, so RU becomes the locale "ru".
 */
package com.lannorio.sdk;

public class OASISPlatformConstant {

    public enum Language {
        EN, DE, RU, FR
    }
}
