/*
 * Logging facade whose methods all have empty bodies, so every call prints nothing. The tag and
 * flags are not read by these methods.
 */
package com.dalvitix.support;

public class LogUtils {

  public static String DEFAULT_TAG = "HeartBeatPro";
  public static final boolean SHOULD_PRINT_LOG = false;
  public static final boolean IS_DEBUG = false;

  public static void i(String aTag, String aMsg){
  }

  public static void d(String aTag, String aMsg){
  }

  public static void e(String aTag, String aMsg){
  }

  public static void i(String aMsg){
  }

  public static void d(String aMsg){
  }

  public static void e(String aMsg){
  }
}
