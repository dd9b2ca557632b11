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

import f.b.g_2;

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
 * Every endpoint is a POST returning g_2. JSON endpoints set Content-Type explicitly, and their
 * bodies come from the ApiClient.Companion helpers. AuthInterceptor adds the auth and session
 * headers to every call, so they are not declared here. Paths without a leading slash resolve
 * under the base URL.
 */
public interface ApiService {
    /* Api function*/
    /****************User Api*******************/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_request_detail")
    public g_2<ServiceRequestDetailResponse> getRequestDetail(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/book_request")
    public g_2<GeneralResponse> bookRequest(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/register")
    g_2<UserResponse> register(@Body RequestBody body);

    /**
     * A null file part is left out of the request, so an update can be sent without an image. Each
     * map entry becomes a part named by its key, and map keys and values must not be null.
     */
    @Multipart
    @POST("api/user/update")
    g_2<UserResponse> updateUser(@Part MultipartBody.Part file, @PartMap HashMap<String,RequestBody> vararg);


    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/login")
    g_2<UserResponse> login(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/logout")
    g_2<GeneralResponse> logout(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_setting_detail")
    g_2<SettingDetailResponse> getSettingDetail(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/cancel_request")
    g_2<GeneralResponse> cancelRequest(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_request_list")
    g_2<BookedServicesResponse> getRequestList(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_history")
    g_2<ServiceHistoryResponse> getHistory(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_provider_list")
    g_2<ProvidersResponse> getProviderList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/review_to_provider")
    g_2<GeneralResponse> reviewToProvider(@Body RequestBody body);

    /**
     * Returns the same response type as getRequestDetail.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/approve_admin_time")
    g_2<ServiceRequestDetailResponse> approveAdminTime(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/get_fav_address")
    g_2<FavouriteAddressResponse> getFavAddress(@Body RequestBody body);

    /**
     * Returns the same response type as getFavAddress.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/user/add_fav_address")
    g_2<FavouriteAddressResponse> addFavAddress(@Body RequestBody body);

    /********company api*****/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/company_list")
    g_2<CompaniesResponse> getCompanyList(@Body RequestBody body);
    /*****service api****/

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_service_list")
    g_2<ServicesResponse> getServiceList(@Body RequestBody body);

    /**
     * Answers with GeneralResponse, like the other status-only calls.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/check_service_available")
    g_2<GeneralResponse> checkServiceAvailable(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_sub_service_list")
    g_2<SubServiceResponse> getSubServiceList(@Body RequestBody body);

    /*****************general****************/


    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/reset_password")
    g_2<GeneralResponse> resetPassword(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_otp")
    g_2<OTPResponse> getOtp(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/forgot_password")
    g_2<ForgetPasswordResponse> forgotPassword(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/otp_verification")
    g_2<OTPResponse> verifyOtp(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_wallet_history")
    g_2<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/delete_card")
    g_2<GeneralResponse> deleteCard(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/change_wallet_status")
    g_2<GeneralResponse> changeWalletStatus(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/select_card")
    g_2<GeneralResponse> selectCard(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/add_card")
    g_2<AddCardResponse> addCard(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/add_wallet_amount")
    g_2<WalletResponse> addWalletAmount(@Body RequestBody body);
    /**
     * Shares CardsResponse with getCardList, getStripeAddCardIntent and payPayment.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_stripe_payment_intent_wallet")
    g_2<CardsResponse> getStripePaymentIntentWallet(@Body RequestBody body);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_card_list")
    g_2<CardsResponse> getCardList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_payment_gateway_list")
    g_2<PaymentGatewaysResponse> getPaymentGatewayList(@Body RequestBody body);
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/get_stripe_add_card_intent")
    g_2<CardsResponse> getStripeAddCardIntent(@Body RequestBody body);
    /**
     * The leading slash makes this path resolve against the host root instead of the base URL
     * path.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/user/pay_payment ")
    g_2<CardsResponse> payPayment(@Body RequestBody body);



}
