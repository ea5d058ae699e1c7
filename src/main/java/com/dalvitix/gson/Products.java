package com.dalvitix.gson;

/** A product of the server's list, as Gson reads it. */
public class Products {
	/**
	 * The field names must match the server's JSON keys, and every value arrives as a string.
	 */
	public String pro_name, price, sellingprice, discount, product_link, pro_img;
}
