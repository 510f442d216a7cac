/*
 * Holds the two endpoints DefaultParamsBuilder posts to: first the key request, then the
 * server-time request.
 */
package com.gx.dfttsdk.news.core_framework.parameters;

public class ApiUrls {

  public static final String KEY_URL = "http://tjv1.news-service.example/getkey/key";
  public static final String SERVER_TIME_URL = "http://sdk-serverts.news-service.example/serverts/getserverts";
}
