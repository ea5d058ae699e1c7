package com.dalvitix.support;

/**
 * The server's addresses, built on the base address that the system property "api.base" sets;
 * it defaults to the server stand-in on this machine.
 */
public class API {
	/**
	 * Read once, when the class loads, so a change to the property later has no effect; it must
	 * end with a slash, because every address below appends its path directly.
	 */
	public static final String BASE = System.getProperty("api.base", "http://127.0.0.1:8080/");
	public static final String API_SIGNUP = BASE + "signup";
	public static final String API_LOGIN = BASE + "login";
	public static final String API_EDIT = BASE + "edit";
	public static final String API_GET_USER_DETAILS = BASE + "get_user_details";
	public static final String API_SYNC_DATA = BASE + "sync_data";
	public static final String API_DELETE_DATA = BASE + "delete_data";
	public static final String API_UPDATE_GCM = BASE + "update_gcm";
	public static final String API_UPDATE_USER_GCM = BASE + "update_user_gcm";
	public static final String API_PRODUCTS = BASE + "products";
	public static final String API_PRODUCT_URL = BASE + "images/";
}
