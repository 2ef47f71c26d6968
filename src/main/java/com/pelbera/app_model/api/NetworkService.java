/*
 * Declares the server's HTTP endpoints for Retrofit, which generates the implementation when
 * GtvApiClient calls create. Each annotation sets the HTTP method and a path relative to the base
 * URL, and the parameter annotations decide where each argument goes: into a path segment, the
 * query string, a form-encoded body or a multipart part. Nearly all paths start with mobile/v1;
 * downloadFile's path holds only the file name and is resolved against a base URL built for that
 * one download.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.AppUserDetailResult;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_data.IntroMessagesResult;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_model.httpresults.CreateGroupResult;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NetworkService {

    /**
     * The slug is URL-encoded into the last path segment.
     */
    @GET("mobile/v1/getBrandingInfoBySlug/{slug}")
    Call<Branding> getBrandingInfoBySlug(@Path("slug") String slug);

    /**
     * FormUrlEncoded with FieldMap sends every map entry as a field of an
     * application/x-www-form-urlencoded POST body.
     */
    @FormUrlEncoded
    @POST("mobile/v1/login")
    Call<LoginCallResult> login(@FieldMap HashMap<String, String> parameters);

    @FormUrlEncoded
    @POST("mobile/v1/saveLatLong")
    Call<CallResult> locationUpdate(@FieldMap HashMap<String, String> parameters);

    @GET("mobile/v1/orderInfo/{orderId}")
    Call<OrderInfo> getOrderInformation(@Path("orderId") int orderId);

    /**
     * Two path segments come from the arguments, and every map entry is appended as a query
     * parameter.
     */
    @GET("mobile/v1/getPhotoGallery_v2/{orderId}/{gallery_mode}")
    Call<PhotoGalleryCallResult> getPhotoGallery(
            @Path("orderId") String orderId,
            @Path("gallery_mode") String galleryMode,
            @QueryMap HashMap<String, String> parameters);

    /**
     * The field name has to be a compile-time constant, which the PARAMETERS constant is.
     */
    @FormUrlEncoded
    @POST("mobile/v1/deleteImagesByMobile/{orderId}")
    Call<CallResult> deleteImagesByMobile(
            @Field(PARAMETERS.JSON_IMAGES) String jsonImages,
            @Path("orderId") String orderId);

    @GET("mobile/v1/getResources/{orderId}")
    Call<DocumentCallResult> getOrderResources(
            @Path("orderId") int orderId);

    /**
     * The path is the file name alone, so the full URL depends on the base URL of the client that
     * created this proxy.
     */
    @GET("{fileName}")
    Call<ResponseBody> downloadFile(
            @Path("fileName") String fileName);

    @DELETE("mobile/v1/deleteOrderResource/{resourceId}")
    Call<CallResult> deleteDocument(
            @Path("resourceId") int resourceId);

    /**
     * The id is sent in the path only; this DELETE has no body.
     */
    @DELETE("mobile/v1/deleteOrderFolderResources/{folder_id}")
    Call<CallResult> deleteOrderFolderResources(
            @Path("folder_id") int folderId);

    /**
     * Shares its URL with uploadDocumentFolder, and the two differ only in the extra
     * order_folder_id part.
     */
    @Multipart
    @POST("mobile/v1/uploadOrderResource/{orderId}")
    Call<CallResult> uploadDocument(@Path("orderId") String id, @Part MultipartBody.Part file);

    @Multipart
    @POST("mobile/v1/uploadOrderResource/{orderId}")
    Call<CallResult> uploadDocumentFolder(@Path("orderId") String id, @Part MultipartBody.Part file, @Part("order_folder_id") RequestBody fileFolderId);

    @FormUrlEncoded
    @POST("mobile/v1/saveOrderImageByMobile/{orderId}")
    Call<CallResult> saveOrderImageByMobile(@Path("orderId") int orderId, @FieldMap HashMap<String, String> parameters);


    @GET("mobile/v1/getMessages")
    Call<IntroMessagesResult> getMessages();


    /**
     * orderId fills the path, while id goes into the query string as ?id=.
     */
    @GET("mobile/v1/getAppUserDetail/{orderId}")
    Call<AppUserDetailResult> getAppUserDetail(@Path("orderId") int orderId, @Query("id") int id);


    @GET("mobile/v1/getAllAppUsers/{orderId}/{appUserId}")
    Call<AllAppUsersResult> getAllAppUsers(@Path("orderId") int orderId,
                                           @Path("appUserId") int appUserId,
                                           @QueryMap HashMap<String, String> params);

    /**
     * A POST with form fields, even though the method name begins with get.
     */
    @FormUrlEncoded
    @POST("mobile/v1/getTravelersDataForMap/{orderId}")
    Call<AllAppUsersResult> getTravelersDataForMap(@Path("orderId") int orderId, @FieldMap HashMap<String, String> params);

    @GET("mobile/v1/updateGroupLocation/{orderId}/{appUserId}")
    Call<CallResult> updateGroupLocation(@Path("orderId") int orderId,
                                         @Path("appUserId") int appUserId);

    @FormUrlEncoded
    @POST("mobile/v1/crateOrderGroup")
    Call<CreateGroupResult> createOrderGroup(@FieldMap HashMap<String, String> params);

    /**
     * The relative path ends in a slash, so the request URL keeps that slash.
     */
    @FormUrlEncoded
    @POST("mobile/v1/orderFolder/")
    Call<CallResult> createOrderFolder(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("mobile/v1/updateOrderGroup/{groupId}")
    Call<CreateGroupResult> updateOrderGroup(@Path("groupId") int groupId,
                                             @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("mobile/v1/deleteGroup/{groupId}")
    Call<CallResult> deleteOrderGroup(@Path("groupId") int id,
                                      @FieldMap HashMap<String, String> params);

    @GET("mobile/v1/getMoreButtons/{orderId}")
    Call<MoreOptions> getMoreOptions(@Path("orderId") int orderId);

    /**
     * Reached from DeleteChatUserCommand through GtvApiClient.deleteOrderUser, and the id fills
     * the last segment.
     */
    @DELETE("mobile/v1/deleteOrderUser/{userId}")
    Call<CallResult> deleteOrderUser(@Path("userId") int id);

    @FormUrlEncoded
    @POST("mobile/v1/notifyAllTravelers")
    Call<CallResult> notifyAllTravelers(@FieldMap HashMap<String, String> parameters);

    @FormUrlEncoded
    @POST("mobile/v1/saveVideoCount")
    Call<CallResult> saveVideoCount(@FieldMap HashMap<String, String> parameters);

    @FormUrlEncoded
    @POST("mobile/v1/publicDocumentToggle/{id}")
    Call<CallResult> publicDocumentToggle(@Path("id") int id, @FieldMap HashMap<String, String> parameters);

    @FormUrlEncoded
    @POST("mobile/v1/toggleImageStatus")
    Call<CallResult> toggleImageStatusApi(@FieldMap HashMap<String, String> parameters);

}
