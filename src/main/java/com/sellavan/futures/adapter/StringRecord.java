/*
 * Groups four public, mutable strings (name, code, type and note), which the sole constructor sets
 * together.
 */
package com.sellavan.futures.adapter;

public final class StringRecord
{

    public String name;

    public String code;

    public String type;

    public String note;

    public StringRecord(String name, String code, String type, String note)
    {
        this.name = name;
        this.code = code;
        this.type = type;
        this.note = note;
    }
}
