package com.sellavan.futures.bean;

import java.io.Serializable;

/** A tradeable product of "wqb/commodity": its name, trading status (1 trading), id and unit price. */
public final class Instrument implements Serializable {
	public String name;
	public int status;
	public String code;
	public double price;

	public Instrument(String name, int status, String code, double price) {
		this.name = name;
		this.status = status;
		this.code = code;
		this.price = price;
	}
}
