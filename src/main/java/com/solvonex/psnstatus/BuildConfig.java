package com.solvonex.psnstatus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
