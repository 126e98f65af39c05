package com.lorlenia.mb;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
