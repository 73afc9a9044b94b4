/*
 * Implements NLSProvider with one message factory per locale. When running from the web root, it
 * points that factory at a languages folder under the report path. A static block builds the
 * relative folder path and an English default factory. Each instance makes its own factory. The
 * first instance created with isWebRoot also sets the default factory's path, under a class-wide
 * lock.
 */
package com.mirevo.web.client;

import java.io.File;
import java.util.Locale;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public final class NLSProviderImpl implements NLSProvider
{
  private static String languagesDir;
  /**
   * Read and written only inside the class lock, so the default path is set once across threads.
   */
  private static boolean pathSet = false;
  private static PropertyMessageResourcesFactory defaultFactory;
  private Locale locale;
  private PropertyMessageResourcesFactory factory;

  static
  {
    StringBuilder buf = new StringBuilder();
    buf.append("resources").append(File.separator);
    buf.append("server").append(File.separator);
    buf.append("languages").append(File.separator);

    languagesDir = buf.toString();
    defaultFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en");
  }

  public NLSProviderImpl(Locale locale, boolean isWebRoot, String reportPath)
  {
    this.locale = locale;
    // A null locale falls back to "en"; Locale.US gives "en_US".
    String strLocale = locale != null ? getUILanguage(locale) : "en";
    factory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(strLocale);
    if (isWebRoot)
    {
      // The two parts are joined directly, so reportPath must end with a separator.
      String path = reportPath + languagesDir;

      factory.setLanguagePath(path);

      // the shared default factory only gets its path once
      synchronized (NLSProviderImpl.class)
      {
        if (!pathSet)
        {
          defaultFactory.setLanguagePath(path);
          pathSet = true;
        }
      }
    }
  }

  @Override
  public String getNLSValue(String key, String... args)
  {
    return factory.getMessage(key, args);
  }

  @Override
  public Locale getLocale()
  {
    return locale;
  }

  public String getUILanguage(Locale locale)
  {
    if (locale != null)
    {
      String country = locale.getCountry();
      StringBuffer buf = new StringBuffer();
      buf.append(locale.getLanguage());
      if (country != null)
        buf.append("_").append(country);
      return buf.toString();
    }
    return "en";
  }
}
