/*
 * Builds Retrofit service proxies, each pairing a different OkHttp client setup with the shared
 * base URL. createApi and createSimpleApi reuse one static client with 15-second timeouts and the
 * request-parameter interceptor. The other builders create a fresh client on every call, some with
 * a disk cache whose Cache-Control headers interceptors rewrite according to
 * Utils.isNetworkAvailable. Every method builds a new Retrofit and proxy, so callers should keep
 * the result rather than rebuild it per request. createNetworkCachedApi and createNewsDetailApi
 * call BaseApplication.getContext() while building, so the application context must already be
 * available.
 */
package com.cyralin.weatherexpress.common.data.http.api;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.data.http.interceptor.HttpLoggingInterceptor;
import com.cyralin.weatherexpress.common.data.http.interceptor.RequestParamInterceptor;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * 使用Retrofit创建Service的工厂类.
 */
public class RetrofitFactory {
	public final static String TAG = RetrofitFactory.class.getSimpleName();

	/**
	 * Folder name under the package directory on external storage, used by createNetworkCachedApi.
	 */
	public final static String WEATHER_CACHE_NAME = "weather_cache";

	/**
	 * Folder name for createNewsDetailApi's cache, kept apart from the weather cache so each has
	 * its own size limit.
	 */
	public final static String NEWS_DETAIL_CACHE_NAME = "newsDetail_cache";

	public static final String BASE_URL = "http://portal.example/";
	/**
	 * Used for both the connect and the read timeout of timeoutClient only: 15000 ms is 15
	 * seconds.
	 */
	private final static long TIMEOUT_MS = 15000;
	private static OkHttpClient defaultClient;
	/**
	 * Built once in the static block and shared by createApi and createSimpleApi, so their proxies
	 * share its connection pool and interceptor.
	 */
	private static OkHttpClient timeoutClient;

	static {
		// Added as an application interceptor, so it sees each call once, before any redirect or
		// retry.
		Interceptor interceptor = new RequestParamInterceptor.Builder().build();
		timeoutClient = new OkHttpClient.Builder()
				.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.addInterceptor(interceptor)
				.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.build();
	}

	/**
	 * 默认Api（json解析）
	 *
	 * @param serviceClass 动态代码service
	 * @return Proxy
	 */
	public static <S> S createApi(Class<S> serviceClass) {
		// The Gson converter decodes typed bodies. The RxJava adapter enables Observable returns,
		// and Call methods keep working through Retrofit's built-in adapter.
		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(timeoutClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 默认Api（json解析）
	 *
	 * @param serviceClass 动态代码service
	 * @return Proxy
	 */
	public static <S> S createSimpleApi(Class<S> serviceClass) {
		// Configured exactly like createApi, so the two return equivalent proxies.
		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(timeoutClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 缓存Api
	 *
	 * @param serviceClass 动态代码service
	 * @return Proxy
	 */
	public static <S> S createCachedApi(Class<S> serviceClass) {
		/**
		 * 设置拦截器
		 */
		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				// As a network interceptor this only runs for responses fetched from the server,
				// so responses served from the cache are not rewritten again.
				Response response = chain.proceed(request);
				String cacheControl = request.cacheControl().toString();
				// CacheControl.toString() yields nothing when the request set no directives. Such
				// responses are then stored as public with a 60-second max-age.
				if (TextUtils.isEmpty(cacheControl)) {
					cacheControl = "public, max-age=" + 60;
				}
				return response.newBuilder()
						.header("Cache-Control", cacheControl)
						.removeHeader("Pragma")
						.build();
			}
		};
		File cacheDirectory = new File("/data/data/com.cyralin.weatherexpress", "responses");
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		// 10 * 1024 * 1024 = 10485760 bytes. OkHttp evicts the least recently used entries beyond
		// that size.
		Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
		// A fresh client without timeoutClient's timeouts or parameter interceptor, so OkHttp's
		// default timeouts apply.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addNetworkInterceptor(interceptor)
				.cache(cache)
				.build();


		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 缓存Api
	 *
	 * @param serviceClass 动态代码service
	 * @return Proxy
	 */
	public static <S> S createNetworkCachedApi(Class<S> serviceClass) {

		/**
		 * 设置拦截器
		 */
		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				boolean isNetWork = Utils.isNetworkAvailable(BaseApplication.getContext());
				// Offline, FORCE_CACHE makes OkHttp answer only from the cache and return a 504
				// response when nothing is stored. Online, FORCE_NETWORK skips the cache for the
				// request.
				if (!isNetWork) {
					request = request.newBuilder()
							.cacheControl(CacheControl.FORCE_CACHE)
							.build();
				} else {
					request = request.newBuilder()
							.cacheControl(CacheControl.FORCE_NETWORK)
							.build();
				}
				Response originalResponse = chain.proceed(request);
				CacheControl cacheControl = null;
				// The response max-age sets how long a stored copy counts as fresh. Offline it is
				// 28 * 24 * 60 = 40320 minutes, written as max-age=2419200 seconds; online it is 1
				// second.
				if (!isNetWork) {
					cacheControl = new CacheControl.Builder()
							.maxAge(28 * 24 * 60, TimeUnit.MINUTES) // 28天
							.build();
				} else {
					cacheControl = new CacheControl.Builder()
							.maxAge(1, TimeUnit.SECONDS) // 1秒
							.build();
				}
				originalResponse = originalResponse.newBuilder()
						.header("Cache-Control", cacheControl.toString())
						.removeHeader("Pragma")
						.build();
				return originalResponse;
			}
		};
		// The cache lives on external storage at the package name followed by weather_cache.
		File cacheDirectory = new File(Environment.getExternalStorageDirectory(), BaseApplication.getContext().getPackageName() + File.separator + WEATHER_CACHE_NAME);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
		// The same interceptor is registered as both an application and a network interceptor, so
		// it runs twice on a network fetch. The network pass sets the headers that get stored, so
		// entries fetched online are stored with max-age=1.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(interceptor)
				.addNetworkInterceptor(interceptor)
				.cache(cache)
				.build();


		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 不带转换器和适配器的Api
	 * @param serviceClass
	 * @param <S>
	 * @return
	 */
	public static <S> S createPlainApi(Class<S> serviceClass) {
		// No converter or call adapter is added, so only methods returning Call<ResponseBody> or
		// Call<Void> work with this proxy. The interceptor forwards the request unchanged.
		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(new OkHttpClient.Builder()
								.addInterceptor(new Interceptor() {
									@Override
									public Response intercept(Chain chain) throws IOException {
										Request.Builder builder = chain.request().newBuilder();
										return chain.proceed(builder.build());
									}
								})
								.build()
				)
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 新闻详情Api（带缓存）
	 *
	 * @param serviceClass
	 * @param <S>
	 * @return
	 */
	public static <S> S createNewsDetailApi(Class<S> serviceClass) {
		// Same offline and online switching as createNetworkCachedApi, but added only as an
		// application interceptor. The rewritten Cache-Control therefore reaches the caller, while
		// the disk cache keeps the headers the server sent.
		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				boolean isNetWork = Utils.isNetworkAvailable(BaseApplication.getContext());
				if (!isNetWork) {
					request = request.newBuilder()
							.cacheControl(CacheControl.FORCE_CACHE)
							.build();
				} else {
					request = request.newBuilder()
							.cacheControl(CacheControl.FORCE_NETWORK)
							.build();
				}
				Response originalResponse = chain.proceed(request);
				CacheControl cacheControl = null;
				// Network availability is queried a second time rather than reusing isNetWork. 7 *
				// 4 * 24 * 60 is the same 40320 minutes used for the weather cache.
				if (!Utils.isNetworkAvailable(BaseApplication.getContext())) {
					cacheControl = new CacheControl.Builder()
							.maxAge(7 * 4 * 24 * 60, TimeUnit.MINUTES) // 28天
							.build();
					originalResponse = originalResponse.newBuilder()
							.removeHeader("Pragma")
							.header("Cache-Control", cacheControl.toString())
							.build();
				} else {
					cacheControl = new CacheControl.Builder()
							.maxAge(1, TimeUnit.SECONDS) // 1秒
							.build();
					originalResponse = originalResponse.newBuilder()
							.removeHeader("Pragma")
							.header("Cache-Control", cacheControl.toString())
							.build();
				}
				return originalResponse;
			}
		};


		File cacheDirectory = new File(Environment.getExternalStorageDirectory(),
				BaseApplication.getContext().getPackageName() + File.separator + NEWS_DETAIL_CACHE_NAME);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		// 20 * 1024 * 1024 = 20971520 bytes, twice the size of the weather cache.
		Cache cache = new Cache(cacheDirectory, 20 * 1024 * 1024);
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(interceptor)
				.cache(cache)
				.build();


		final Retrofit adapter = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	/**
	 * 创建缓存拦截器
	 *
	 * @return 缓存拦截器
	 */
	private static Interceptor createCacheInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();

				// Offline requests are forced to the cache, while online requests keep whatever
				// Cache-Control the caller set.
				if (!Utils.isNetworkAvailable(BaseApplication.getContext())) {
					request = request.newBuilder()
							.cacheControl(CacheControl.FORCE_CACHE)
							.build();
				}

				Response response = chain.proceed(request);
				Response response1 = null;
				// Online, the response header copies the request's directives. Offline it allows
				// stale cached copies.
				if (Utils.isNetworkAvailable(BaseApplication.getContext())) {
					//有网络时沿用请求的缓存策略
					String cacheControl = request.cacheControl().toString();
					Log.d("cache", "has network ,cacheControl=" + cacheControl);
					response1 = response.newBuilder()
							.header("Cache-Control", cacheControl)
							.removeHeader("Pragma")
							.build();
				} else {
					//无网络时去缓存中获取
					int maxStale = 60 * 60 * 24 * 28;
					Log.d("cache", "network error ,maxStale=" + maxStale);
					response1 = response.newBuilder()
							.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
							.removeHeader("Pragma")
							.build();
				}
				return response1;
			}
		};
	}


	public static <S> S createDefaultApi(Class<S> serviceClass) {
		// A plain client with OkHttp defaults: no parameter interceptor, no cache and no custom
		// timeouts.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
		Retrofit adapter = new Retrofit.Builder()
				.baseUrl(RetrofitFactory.BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return adapter.create(serviceClass);
	}

	public static <S> S createDownloadApi(Class<S> serviceClass) {
		// Retrofit delivers Call.enqueue callbacks on this single worker thread instead of the
		// main thread, so UI work must be posted back. A new pool is created on every call.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
		// Uses its own base URL and has no call adapter, so Observable methods cannot be used with
		// this proxy.
		Retrofit adapter = new Retrofit.Builder()
				.baseUrl("http://f5.market.xiaomi.com/download/AppStore/")
				.client(okHttpClient)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.callbackExecutor(executor)
				.build();
		return adapter.create(serviceClass);
	}

	private static OkHttpClient createLoggingClient() {
		HttpLoggingInterceptor.Level loglevel = HttpLoggingInterceptor.Level.BODY;
		// The logging interceptor is set to level BODY, and every message is forwarded to Log.d
		// under the tag http.
		HttpLoggingInterceptor Interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				Log.d("http", "OkHttp====Message:" + message);
			}
		});
		Interceptor.setLevel(loglevel);

		OkHttpClient.Builder client = new OkHttpClient.Builder();
		client.addInterceptor(Interceptor);
		return client.build();
	}

}
