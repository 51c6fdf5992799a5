package com.zaldevex.timnas;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
