/*
 * Holds the app's two custom permission names as string constants; BaseActivity passes
 * JPUSH_MESSAGE when it registers its broadcast receiver.
 */
package com.taldetec.yundong;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.taldetec.yundong.permission.JPUSH_MESSAGE";
    public static final java.lang.String MIPUSH_RECEIVE="com.taldetec.yundong.permission.MIPUSH_RECEIVE";
  }
}
