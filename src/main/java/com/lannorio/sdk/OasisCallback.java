package com.lannorio.sdk;

public interface OasisCallback {

    void success(Object o);

    void error(String s);
}
