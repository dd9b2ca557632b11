/*
 * Declares the backend's endpoints for Retrofit, which turns each method into a POST to its path.
 * The reply is decoded into the named response type with the Gson converter set up in ApiClient.
 * Callers get the interface from ApiClient.getApiService and build bodies with the Companion
 * helpers. Nothing is sent until the Observable is subscribed, and each new subscription sends the
 * request again. A reply outside the 2xx range reaches onError as an HttpException instead of a
 * decoded body.
 */
package com.selmevik.network;

import com.selmevik.model.responsemodel.AddCardResponse;
import com.selmevik.model.responsemodel.BookedServicesResponse;
import com.selmevik.model.responsemodel.CardsResponse;
import com.selmevik.model.responsemodel.CompaniesResponse;
import com.selmevik.model.responsemodel.FavouriteAddressResponse;
import com.selmevik.model.responsemodel.ForgetPasswordResponse;
import com.selmevik.model.responsemodel.GeneralResponse;
import com.selmevik.model.responsemodel.OTPResponse;
import com.selmevik.model.responsemodel.PaymentGatewaysResponse;
import com.selmevik.model.responsemodel.ProvidersResponse;
import com.selmevik.model.responsemodel.ServiceHistoryResponse;
import com.selmevik.model.responsemodel.ServiceRequestDetailResponse;
import com.selmevik.model.responsemodel.ServicesResponse;
import com.selmevik.model.responsemodel.SettingDetailResponse;
import com.selmevik.model.responsemodel.SubServiceResponse;
import com.selmevik.model.responsemodel.UserResponse;
import com.selmevik.model.responsemodel.WalletHistoryResponse;
import com.selmevik.model.responsemodel.WalletResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Every endpoint is a POST returning Observable. JSON endpoints set Content-Type explicitly, and their
 * bodies come from the ApiClient.Companion helpers. AuthInterceptor adds the auth and session
 * headers to every call, so they are not declared here. Paths without a leading slash resolve
 * under the base URL.
 */
public interface ApiService {
    /* Api function*/
    /****************User Api*******************/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_request_detail")
    public Observable<ServiceRequestDetailResponse> getRequestDetail(@Body RequestBody body);

    /**
     * bookRequest shares GeneralResponse with logout, cancelRequest, reviewToProvider,
     * checkServiceAvailable, resetPassword and the card and wallet status calls, so one reply type
     * decodes all of them.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/book_request")
    public Observable<GeneralResponse> bookRequest(@Body RequestBody body);

    /**
     * register, login and the multipart updateUser all decode into UserResponse, so the same
     * fields come back from each.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/register")
    Observable<UserResponse> register(@Body RequestBody body);

    /**
     * The only multipart endpoint, so it declares no JSON Content-Type; Retrofit sets
     * multipart/form-data with a boundary. A null file part, as createImagePart returns for a null
     * path, is left out. Each map key becomes its part's form field name. A null map, or a null
     * value in it, makes Retrofit throw while building the request.
     */
    @Multipart
    @POST("api/user/update")
    Observable<UserResponse> updateUser(@Part MultipartBody.Part file, @PartMap HashMap<String,RequestBody> parts);


    /**
     * Like every call, login passes through AuthInterceptor, so it also sends the stored
     * server_token and id headers, which are empty when none is stored.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/login")
    Observable<UserResponse> login(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/logout")
    Observable<GeneralResponse> logout(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_setting_detail")
    Observable<SettingDetailResponse> getSettingDetail(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/cancel_request")
    Observable<GeneralResponse> cancelRequest(@Body RequestBody body);

    /**
     * getRequestList and getHistory decode into different list types, BookedServicesResponse and
     * ServiceHistoryResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_request_list")
    Observable<BookedServicesResponse> getRequestList(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_history")
    Observable<ServiceHistoryResponse> getHistory(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_provider_list")
    Observable<ProvidersResponse> getProviderList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/review_to_provider")
    Observable<GeneralResponse> reviewToProvider(@Body RequestBody body);

    /**
     * Replies with ServiceRequestDetailResponse, the same type getRequestDetail returns, rather
     * than GeneralResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/approve_admin_time")
    Observable<ServiceRequestDetailResponse> approveAdminTime(@Body RequestBody body);

    /**
     * Fetching and adding favourite addresses both decode into FavouriteAddressResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_fav_address")
    Observable<FavouriteAddressResponse> getFavAddress(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/add_fav_address")
    Observable<FavouriteAddressResponse> addFavAddress(@Body RequestBody body);

    /********company api*****/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/company_list")
    Observable<CompaniesResponse> getCompanyList(@Body RequestBody body);
    /*****service api****/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_service_list")
    Observable<ServicesResponse> getServiceList(@Body RequestBody body);

    /**
     * Answers with GeneralResponse only, unlike the two list calls beside it.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/check_service_available")
    Observable<GeneralResponse> checkServiceAvailable(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_sub_service_list")
    Observable<SubServiceResponse> getSubServiceList(@Body RequestBody body);

    /*****************general****************/


    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/reset_password")
    Observable<GeneralResponse> resetPassword(@Body RequestBody body);

    /**
     * getOtp and verifyOtp share OTPResponse, while forgotPassword has its own
     * ForgetPasswordResponse.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_otp")
    Observable<OTPResponse> getOtp(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/forgot_password")
    Observable<ForgetPasswordResponse> forgotPassword(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/otp_verification")
    Observable<OTPResponse> verifyOtp(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_wallet_history")
    Observable<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/delete_card")
    Observable<GeneralResponse> deleteCard(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/change_wallet_status")
    Observable<GeneralResponse> changeWalletStatus(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/select_card")
    Observable<GeneralResponse> selectCard(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/add_card")
    Observable<AddCardResponse> addCard(@Body RequestBody body);
    /**
     * Adding to the wallet returns WalletResponse, a type separate from the WalletHistoryResponse
     * of getWalletHistory.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/add_wallet_amount")
    Observable<WalletResponse> addWalletAmount(@Body RequestBody body);
    /**
     * Four calls decode into CardsResponse: the wallet payment-intent call, the card list, the
     * add-card intent call and payPayment.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_stripe_payment_intent_wallet")
    Observable<CardsResponse> getStripePaymentIntentWallet(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_card_list")
    Observable<CardsResponse> getCardList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_payment_gateway_list")
    Observable<PaymentGatewaysResponse> getPaymentGatewayList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_stripe_add_card_intent")
    Observable<CardsResponse> getStripeAddCardIntent(@Body RequestBody body);
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL, while every other path here is appended under the base URL. With the
     * default base URL, whose path is just /, both give the same address.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/user/pay_payment")
    Observable<CardsResponse> payPayment(@Body RequestBody body);



}
