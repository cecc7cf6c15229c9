/*
 * purchase sends the name, so USD travels as "USD".
 */
package com.lannorio.sdk;

public enum CurrencyCode {
    USD
}
