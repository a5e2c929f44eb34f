/*
 * Declares the custom permission-name constant used by the app.
 */
package com.renroto;

public final class Manifest {
  public static final class permission {

    public static final String jksc = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.jksc";
  }
}
