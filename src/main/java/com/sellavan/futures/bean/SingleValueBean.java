/*
 * Wraps one public, mutable string that the constructor sets.
 */
package com.sellavan.futures.bean;

public final class SingleValueBean {
    public String value;

    public SingleValueBean(String value) {
        this.value = value;
    }
}
