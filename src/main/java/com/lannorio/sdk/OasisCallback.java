/*
 * Two-way answer: success carries a result object, and error carries a message.
 */
package com.lannorio.sdk;

public interface OasisCallback {

    void success(Object result);

    void error(String errorMsg);
}
