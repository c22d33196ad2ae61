/*
 * Holds one mutable static flag, isGameApplication, which starts as true.
 */
package com.lorlatra.common.privacyv2.tools;

public class GlobalConstants {

  public static boolean isGameApplication = true;

}
