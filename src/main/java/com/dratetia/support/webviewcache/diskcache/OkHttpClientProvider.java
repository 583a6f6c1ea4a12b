/*
 * Holds one shared OkHttpClient with 20-second read, write and connect timeouts, built on the
 * first getClient call and reused afterwards.
 */
package com.dratetia.support.webviewcache.diskcache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
   public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();
   private static OkHttpClient mClient;

   private OkHttpClientProvider() {
   }

   /**
    * Builds only while mClient is null, so the timeouts are fixed at first use.
    */
   private final void initClient() {
      if (mClient == null) {
         TimeUnit unit = TimeUnit.SECONDS;
          mClient = (new OkHttpClient.Builder())
                  .readTimeout(20L, unit).writeTimeout(20L, unit).connectTimeout(20L, unit).build();
      }

   }

    public final OkHttpClient getClient() {
      this.initClient();
      return mClient;
   }
}
