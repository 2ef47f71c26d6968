/*
 * Declares the HTTP contract that Retrofit implements for GtvApiClient. API calls are relative to
 * the index.php base and pick their server action through a call query parameter. Download methods
 * use path templates resolved against whichever base URL the calling Retrofit instance was built
 * with. Form-encoded methods put @Field values in the body, @Query values go into the URL, and
 * multipart methods send each @Part as its own section.
 */
package com.PelbeRa.GTV.apiclients;

import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.DocumentCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.LoginCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.OrderCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.OrderInfoCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.GtvMessages;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the end points that this client can retrieve. Retrofit implements the interface
 * and parses the response from the API.
 */
public interface GtvEndPoints {

	//CALL 1: GET THE LOGIN CREDENTIAL
	@FormUrlEncoded
	@POST("?call=login_v5")
	Call<LoginCallResult> loginUser(@Field("username") String username
			, @Field("password") String password, @Field("fname") String fname,
									@Field("lname") String lastname, @Field("deviceToken") String deviceToken,
									@Field("deviceId") String deviceID, @Field("deviceType") String deviceType, @Field("isGoingOnTrip") int isGoingOnTrip,
									@Field("app_name") String appName);

	//CALL 2: GET ORDER
	@POST("?call=getorderbyid")
	Call<OrderCallResult> getOrder(@Query("id") int id);

	//CALL 3: GET ORDER INFO
    @POST("?call=getinfo_v6")
    Call<OrderInfoCallResult> getOrderInfo(@Query("id") int id, @Query("isAdmin") int isAdmin);

	//CALL 4: SEND ARCHIVEMAIL EMAIL
	@FormUrlEncoded
	@POST("?call=sendArchivedEmail")
	Call<CallResult> sendArchivedEmail(@Field("barcode") String barcode);

	//CALL 5: GET MESSAGES
	@POST("?call=getMessages")
	Call<GtvMessages> getMessages();

	//CALL 6: GET PHOTO GALLERY
	@POST("?call=photo_gallery_staggered_v5")
	Call<PhotoGalleryCallResult> getPhotoGallery(@Query("id") int orderId, @Query("barcode") String barcode, @Query("mode") String mode, @Query("page") int page, @Query("os") String os);

	//CALL 7: deleteImages
	@FormUrlEncoded
	@POST("?call=deleteimagebyid")
	Call<CallResult> deleteImages( @Field("jsonPostObject") String jsonPostObject, @Query("orderID") int orderID);

	//CALL 8: share video on twitter
	@POST("?call=share_twitter_with_hash")
	Call<CallResult> share_twitter_with_hash(@Query("access_token") String accessToken, @Query("access_token_secret") String accessToken_secret, @Query("consumer_key") String consumerKey, @Query("consumer_secret") String consumerSecret, @Query("video_name") String videoName, @Query("mode") String mode, @Query("barcode") String barcode, @Query("Hashtag") String hashtag);

	//Call 9. Get All Message Group on Map
    @POST("?call=getAllMessageGroupOnMap")
    Call<MessageGroupCallResult> getAllMessageGroup(@Query("OrderID") String orderID, @Query("MessageGroupID") int messageGroupID, @Query("Type") String type);

    /**
     * Paged counterpart of getAllMessageGroup, with the same query names plus Page.
     */
    @POST("?call=getAllMessageGroupCall_v2")
    Call<MessageGroupCallResult> getAllMessageGroupCall(@Query("OrderID") String orderID, @Query("MessageGroupID") int messageGroupID, @Query("Type") String type, @Query("Page") int page);

    /**
     * A GET, unlike most calls here, and OrderID still travels as a query parameter.
     */
    @GET("?call=getDocuments")
    Call<DocumentCallResult> getDocuments(@Query("OrderID") int orderID);

	@GET("?call=getMessageGroupDetail")
	Call<MessageGroupDetailCallResult> getMessageGroupDetail (@Query("OrderID") int orderID, @Query("MessageGroupID") int messagegroupID );

    /**
     * The relative path has no leading slash, so it is appended to the base URL's path.
     * GtvApiClient resolves it against BASE_DOWNLOAD_URL rather than the API base.
     */
    @GET("GTVDocuments/{fileName}")
    Call<ResponseBody> downloadFile(@Path("fileName") String fileName);

	@GET("edrivedata/web/full/{barcode}/{fileName}")
	Call<ResponseBody> downloadImageRetrofitAWS(@Path("barcode") String barcode, @Path("fileName") String fileName);

	/**
	 * folder is inserted unencoded and directly after uploaded, so it can carry its own slashes or
	 * suffix. barcode and fileName are encoded.
	 */
	@GET("images/uploaded{folder}/{barcode}/{fileName}")
	Call<ResponseBody> downloadImageRetrofit(@Path(value = "folder", encoded = true) String folder, @Path("barcode") String barcode, @Path("fileName") String fileName);

	@GET("edrivedata/GTV_FlashVideos/{fileName}")
	Call<ResponseBody> downloadVideoRetrofitAWS(@Path("fileName") String fileName);

	@GET("flashvideos/{fileName}")
	Call<ResponseBody> downloadVideoRetrofit(@Path("fileName") String fileName);

	@FormUrlEncoded
	@POST("?call=saveLatLong")
	Call<CallResult> locationUpdate(@Field("latitude")String latitude, @Field("longitude")String longitude, @Field("deviceId") String deviceId);


	@Multipart
	@POST("?call=uploadDocument")
	Call<CallResult> uploadDocument(@Part("OrderID") RequestBody orderID, @Part MultipartBody.Part file);

	/**
	 * Both IDs are sent as ints in a form body, not as query parameters.
	 */
	@FormUrlEncoded
	@POST("?call=updateGroupLocation_v2")
	Call<CallResult> updateGroupLocation( @Field("OrderID") int orderID , @Field("MessageGroupID") int messagegroupID);

	@FormUrlEncoded
	@POST("?call=deleteDocument")
	Call<CallResult> deleteDocument( @Field("DocumentID") int documentID, @Field("OrderID") int orderID);

	/**
	 * Sends seven parts in one request. The image part is unnamed here because its name, image, is
	 * set when the part is created.
	 */
	@Multipart
	@POST("?call=uploadImages_v2")
	Call<CallResult> uploadImages(@Part("fileName") RequestBody fileName, @Part MultipartBody.Part image, @Part("newFileName") RequestBody newfilename, @Part("barcodeID") RequestBody barcodeID, @Part("rotateAngle") RequestBody rotateAngle, @Part("MessageGroupID") RequestBody messageGroupID, @Part("jsonPostObject") RequestBody jsonPostObject);


}
