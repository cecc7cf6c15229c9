/*
 * Public-field holder pairing a SKU text with a price text.
 */
package com.lannorio.entities;

public class OASISSKU {
    public String sku;
    public String price;
}
