/*
 * Builds one shared Retrofit setup for the backend and offers helpers that turn values into
 * request bodies and parts. The first getInstance call builds an OkHttp client with fixed timeouts
 * and AuthInterceptor, then a Retrofit instance with scalar and Gson converters. It stores the
 * result in a volatile static, which later calls return. The static wrappers forward to Companion,
 * whose body helpers use a separate lazily built Gson. DisposableManager, an inner class, gathers
 * RxJava subscriptions so they can be dropped together.
 */
package com.selmevik.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiClient {
    /** The backend's URL (the setting api.base.url, default the app's server); images are served under it too. */
    public static String baseUrl() {
        return System.getProperty("api.base.url", "https://backend.example/");
    }

    private final OkHttpClient.Builder clientBuilder;
    private Retrofit retrofit;
    /**
     * Seconds, applied to the builder below: 10 to connect, 30 to read a response, 10 to write a
     * request.
     */
    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * client once another thread has stored it.
     */
    private static volatile ApiClient sharedInstance;

    public static final Companion Companion = new Companion(null);
    /**
     * Backs the Companion body helpers; unlike the Retrofit converter's Gson it has no Date
     * adapter, so the two can write dates differently.
     */
    private static final Lazy gsonLazy = LazyKt.lazy(GsonInitializer.INSTANCE);
    private static final MediaType imageMediaType = MediaType.parse("image/*");

    private static final MediaType multipartMediaType = MediaType.parse("multipart/form-data");


    public static ApiClient getInstance(Context context) { return Companion.getInstance(context); }
    public static RequestBody jsonObjectBody(JSONObject jsonObject) { return Companion.jsonObjectBody(jsonObject); }
    public static RequestBody toJsonBody(Object any) { return Companion.toJsonBody(any); }
    public static RequestBody toTextBody(Object any) { return Companion.toTextBody(any); }
    public static MultipartBody.Part createImagePart(String filePath, String partName) { return Companion.createImagePart(filePath, partName); }

    /**
     * getInstance returns whatever is stored here, so storing null makes the next getInstance call
     * build a new client.
     */
    public static final void setSharedInstance(ApiClient apiClient) {
        sharedInstance = apiClient;
    }

    private ApiClient(Context context) {
        connectTimeout = 10L;
        readTimeout = 30L;
        writeTimeout = 10L;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(this.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(this.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(this.writeTimeout, TimeUnit.SECONDS);

        this.clientBuilder = builder;
        // Added before the client is built below, so every call through this Retrofit carries the
        // interceptor's headers.
        AuthInterceptor interceptor = new AuthInterceptor(context);
        this.clientBuilder.addInterceptor(interceptor);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(this.clientBuilder.build());
        // Lets ApiService methods return Observable; with create() the call runs on the thread
        // that subscribes unless the caller picks a scheduler.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit tries converter factories in order, so String and primitive types go to the
        // scalars converter and all other types fall through to Gson with DateDeserializer.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(createGson()));
        // Read once here; a later change to api.base.url does not reach this instance, although
        // AppUtils.getFullUrl reads it afresh on each call.
        retrofitBuilder.baseUrl(baseUrl());

        this.retrofit = retrofitBuilder.build();
    }

    public static final Lazy getGsonLazy() {
        return gsonLazy;
    }

    private final Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        return gsonBuilder.create();
    }

    public static final ApiClient getSharedInstance() {
        return sharedInstance;
    }

    public static final MediaType getImageMediaType() {
        return imageMediaType;
    }

    public static final MediaType getMultipartMediaType() {
        return multipartMediaType;
    }

    public final ApiService getApiService() {
        return this.retrofit.create(ApiService.class);
    }


    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Gson getGson() {
            return (Gson) ApiClient.getGsonLazy().getValue();
        }



        /**
         * Re-reading the field inside the lock keeps two threads that both passed the first null
         * check from creating two clients. Only the first caller's context reaches
         * AuthInterceptor; later contexts are ignored.
         */
        public final ApiClient getInstance(Context context) {
            // Double-checked creation of the shared client.
            ApiClient instance = ApiClient.getSharedInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = ApiClient.getSharedInstance();
                    if (instance == null) {
                        instance = new ApiClient(context);
                        ApiClient.setSharedInstance(instance);
                    }
                }
            }

            return instance;
        }

        public final RequestBody toJsonBody(Object any) {
            return RequestBody.create(ApiClient.getMultipartMediaType(), getGson().toJson(any));
        }

        public final RequestBody jsonObjectBody(JSONObject jsonObject) {
            return RequestBody.create(ApiClient.getMultipartMediaType(), jsonObject.toString());
        }

        public final RequestBody toTextBody(Object any) {
            // Sends any.toString() as the body text, e.g. 5 becomes 5; a null argument throws
            // NullPointerException.
            return RequestBody.create(ApiClient.getMultipartMediaType(), any.toString());
        }



        /**
         * A null path gives null, which Retrofit leaves out of a multipart request. The part
         * always carries the file name selected_image. The file is read only when the body is
         * written, so a missing file fails then, not here.
         */
        public final MultipartBody.Part createImagePart(String filePath, String partName) {
            if (filePath == null)
                return null;
            else {
                File file = new File(filePath);
                return MultipartBody.Part.createFormData(partName, "selected_image", RequestBody.create(ApiClient.getImageMediaType(), file));
            }
        }
    }


    public final class DisposableManager {
        private CompositeDisposable compositeDisposable;

        // Creates a fresh container when none exists yet or the current one is disposed.
        private final CompositeDisposable getCompositeDisposable() {
            // Adding to a disposed CompositeDisposable would dispose the new item at once, so a
            // disposed container is replaced before use.
            if (this.compositeDisposable == null || this.compositeDisposable.isDisposed())
                this.compositeDisposable = new CompositeDisposable();

            return this.compositeDisposable;
        }


        /**
         * clear disposes every added subscription but keeps the container open for later
         * additions.
         */
        public final void clearDisposables() {
            CompositeDisposable disposables = this.getCompositeDisposable();
            if (disposables != null)
                disposables.clear();
        }

        public final void addDisposable(Disposable disposable) {
            CompositeDisposable disposables = this.getCompositeDisposable();
            if (disposables != null)
                disposables.add(disposable);
        }



    }
}
