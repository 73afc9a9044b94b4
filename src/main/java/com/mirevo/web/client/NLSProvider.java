/*
 * Looks up localized text by key and arguments for one locale.
 */
package com.mirevo.web.client;

import java.util.Locale;

public abstract interface NLSProvider
{
  public abstract String getNLSValue(String paramString, String... paramArrayOfString);

  public abstract Locale getLocale();
}
