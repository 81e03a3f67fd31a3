/*
 * Reads a raw resource as UTF-8 JSON and maps it onto the given class with Gson, closing the
 * reader and the stream in every case.
 */
package com.melsatix.currencyandroid.util;

import android.content.res.Resources;

import com.google.common.io.Closer;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JSONReader {

  public static <T> T parse(Resources resources, int resourceId, Class<T> classOfT) {
    try {
      Closer closer = Closer.create();
      try {
        InputStream inputStream = closer.register(resources.openRawResource(resourceId));
        Reader reader = closer.register(new InputStreamReader(inputStream, "UTF-8"));
        return (new GsonBuilder()).create().fromJson(reader, classOfT);
      } catch (Throwable throwable) {
        // An IOException passes through and the outer catch turns it into null. Runtime errors,
        // such as a missing resource or malformed JSON, reach the caller.
        throw closer.rethrow(throwable);
      } finally {
        closer.close();
      }
    } catch (IOException e) {
      return null;
    }
  }
}
