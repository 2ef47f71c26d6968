/*
 * Wraps the Retrofit-generated GtvEndPoints interface so callers get Call objects they can enqueue
 * for login, orders, galleries, messages, documents, downloads and uploads. The constructor builds
 * one shared service against BASE_URL with logging set to NONE, and the simple methods forward to
 * it, sometimes adding fixed values such as the device type or app name. Downloads, the unpaged
 * message-group call, the group location update and the uploads instead build their own OkHttp
 * client and Retrofit instance on each call. These per-call clients log bodies and, in some cases,
 * use longer timeouts or a different base URL. The upload methods first turn the file and its
 * metadata into multipart parts, and uploadImages also reads the image's EXIF tags and serialises
 * an UploadImage record as JSON.
 */
package com.PelbeRa.GTV.apiclients;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.DocumentCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.LoginCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.OrderCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.OrderInfoCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.PhotoGalleryCallResult;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.data.GtvMessages;
import com.PelbeRa.GTV.data.Order;
import com.PelbeRa.GTV.data.UploadImage;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides a service implementation to handle API requests and parsing responses
 */
public class GtvApiClient {

	/**
	 * The host comes from the gtv.host system property when it is set, else the default. The API
	 * path is concatenated straight onto it, so a property value needs a trailing slash to form a
	 * valid path.
	 */
	public final static String BASE_URL = System.getProperty("gtv.host", "https://www.app-host.example/") + "gtv_app4/index.php/";
	/**
	 * Same host without the API path, used by downloadFile so that the GTVDocuments path resolves
	 * from the site root rather than under index.php.
	 */
	public final static String BASE_DOWNLOAD_URL = System.getProperty("gtv.host", "https://www.app-host.example/");



    // An instance of our GTV rest API
	GtvEndPoints apiService;

	/**
	 * Constructor
	 */
	public GtvApiClient() {
        //create a logger for each call
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // calls on this service carry passwords and access tokens, so their contents are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // At level NONE the interceptor stays in the chain but writes nothing.
        httpClient.addInterceptor(logging);

		// Built once and shared by every method that forwards to apiService. Gson maps the JSON
		// replies onto the result classes.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
				.build();

		apiService =
				retrofit.create(GtvEndPoints.class);
	}

	/**
	 * convenience method to login the user at the root service url.
	 * @param userName
	 * @param password
	 * @param fname
	 * @param lname
	 * @return
	 */
	public Call<LoginCallResult> loginUser(String userName, String password, String fname, String lname, String deviceToken, String deviceID, int isGoingOnTrip){
		// Device type and app name are fixed here, so callers never choose them. isGoingOnTrip is
		// sent as an int form field.
		return apiService.loginUser(userName, password, fname, lname, deviceToken, deviceID, "android", isGoingOnTrip, "gtv");
	}


    /**
     * get order info by orderID
     * @param orderId
     * @return
     */
    public Call<OrderCallResult> getOrder(int orderId){
        return apiService.getOrder(orderId);
    }


    public Call<OrderInfoCallResult> getOrderInfo(int orderId, int isAdmin){
        return apiService.getOrderInfo(orderId, isAdmin);
    }

	public Call<CallResult> sendArchivedEmail(String barcode){
		return apiService.sendArchivedEmail(barcode);
	}

	public Call<GtvMessages> getMessages(){
		return apiService.getMessages();
	}

    public Call<PhotoGalleryCallResult> getPhotoGallery(int orderID, String barcode, String mode, int pageNumber){
        // The os value is always android. pageNumber selects which page of the gallery the server
        // returns.
        return apiService.getPhotoGallery(orderID, barcode, mode, pageNumber, "android");
    }

    /**
     * Only the order's ID is sent alongside postObj, so order must be non-null or getOrderID
     * throws.
     */
    public Call<CallResult> deleteImages(String postObj, Order order){
		return apiService.deleteImages(postObj, order.getOrderID());
	}

	public Call<CallResult> share_videoOntwitter_with_hash(String accessToken, String accessToken_secret, String consumerKey, String consumerSecret, String videoName, String mode, String barcode, String hashtag){
		return apiService.share_twitter_with_hash(accessToken, accessToken_secret, consumerKey, consumerSecret, videoName, mode, barcode, hashtag);
	}

    /**
     * Uses a separate Retrofit instance rooted at BASE_DOWNLOAD_URL with body logging, because the
     * document path lies outside the API path. The raw ResponseBody is returned for the caller to
     * read.
     */
    public Call<ResponseBody> downloadFile(String fileName){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_DOWNLOAD_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);

        return endPoints.downloadFile(fileName);
    }

    /**
     * baseUrl is supplied on every call, so a fresh client is built each time. Retrofit rejects a
     * base URL that does not end with a slash.
     */
    public Call<ResponseBody> downloadImageRetrofit(String folderPath, String barcode, String fileName, String baseUrl){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
        // Hosts whose URL contains amazonaws use a path keyed only by barcode and file name, and
        // folderPath is ignored. Any other host uses the images/uploaded path with folderPath
        // inserted unencoded. For example, folderPath _x, barcode B1 and file a.jpg give
        // images/uploaded_x/B1/a.jpg.
        if(baseUrl.contains("amazonaws"))
			return endPoints.downloadImageRetrofitAWS(barcode, fileName);
        return endPoints.downloadImageRetrofit(folderPath, barcode, fileName);
    }

    public Call<ResponseBody> downloadVideoRetrofit(String fileName, String baseUrl){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
		// Same host switch as downloadImageRetrofit: amazonaws hosts serve videos from
		// edrivedata/GTV_FlashVideos, and all other hosts from flashvideos.
		if(baseUrl.contains("amazonaws"))
			return endPoints.downloadVideoRetrofitAWS(fileName);
        return endPoints.downloadVideoRetrofit(fileName);
    }

	public Call<CallResult> locationUpdate(String latitude, String longitude, String deviceId){
        return apiService.locationUpdate(latitude, longitude, deviceId);
    }

    /**
     * This overload reaches the map endpoint through its own client with 120-second connect and
     * read timeouts. The paged overload below uses the shared client and its default timeouts
     * instead.
     */
    public Call<MessageGroupCallResult> getAllMessageGroup(String orderID, int messagegroupID, String type){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(120000, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(120000, TimeUnit.MILLISECONDS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GtvApiClient.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
        return endPoints.getAllMessageGroup(orderID, messagegroupID, type);
    }

    /**
     * Paged variant that calls the v2 endpoint through the shared client, which logs nothing.
     */
    public Call<MessageGroupCallResult> getAllMessageGroup(String orderID, int messagegroupID, String type, int page){
        return apiService.getAllMessageGroupCall(orderID, messagegroupID, type, page);
    }


	public Call<DocumentCallResult> getDocuments(int orderId) {
		return apiService.getDocuments(orderId);
	}

    /**
     * Uses its own client with 300-second connect and read timeouts, the longest in this class.
     */
    public Call<CallResult> updateGroupLocation(int orderID, int messagegroupID){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(300000, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(300000, TimeUnit.MILLISECONDS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GtvApiClient.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
        return endPoints.updateGroupLocation(orderID, messagegroupID);
    }

    /**
     * Sends the file as the multipart part named file, keeping its local file name, plus the order
     * ID as a separate text part.
     */
    public Call<CallResult> uploadDocument(File file, int orderID){
		// create RequestBody instance from file
		RequestBody requestFile =
				RequestBody.create(
						MediaType.parse("multipart/form-data"),
						file
				);

		MultipartBody.Part body =
				MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The order ID goes as its decimal string, so 42 becomes the body "42", even though the
        // part is labelled application/json.
        RequestBody orderRequest =
                RequestBody.create(
                        MediaType.parse("application/json"),
                        String.valueOf(orderID)
                );

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //get okhttpclient builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(120000, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(120000, TimeUnit.MILLISECONDS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GtvApiClient.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
        return endPoints.uploadDocument(orderRequest, body);
    }

	public Call<CallResult> deleteDocument(int documentID, int orderID){
		return apiService.deleteDocument(documentID, orderID);
	}

    public Call<MessageGroupDetailCallResult> getMessageGroupDetail(int orderID, int messagegroupID){
        return apiService.getMessageGroupDetail(orderID, messagegroupID);
    }

    /**
     * Builds one UploadImage record from the caller's values and the file's EXIF tags, wraps it in
     * a JSON array, and posts it together with the image and several text parts. Any IOException,
     * such as one from reading EXIF at image.getPath(), is printed and null is returned. Callers
     * must therefore check for null before enqueueing the result.
     */
    public Call<CallResult> uploadImages(GalleryImage image, File file, String barcodeID, int orderID, String firstName, String lastname, String lat, String lng, int messageGroup) {
        String lati = "";
        String longi = "";
        try {

            UploadImage uImg = new UploadImage();
            uImg.setOrderID("" + orderID);
            // The server-side name is orderID_name.jpg, so order 7 and image name abc give
            // 7_abc.jpg. The same string is sent again below as newFileName.
            uImg.setFilename(String.valueOf(orderID) + "_" + image.getName() +".jpg");
            uImg.setPosition("0");
            uImg.setMainImage("0");
            // The upload time is the device's current local time in this pattern, and the same
            // formatter supplies every date fallback below.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            DateTime dt = DateTime.now();
            uImg.setUploadDate(dt.toString(dtf));

            ExifInterface ei = new ExifInterface(image.getPath());
            // EXIF stores dates as yyyy:MM:dd HH:mm:ss. Replacing the first two colons turns the
            // date part into dashes, which matches the formatter's pattern. A missing or empty
            // tag, or one containing 0000, falls back to the current time.
            uImg.setImageDateTime(ei.getAttribute(ExifInterface.TAG_DATETIME) != null && (ei.getAttribute(ExifInterface.TAG_DATETIME).length() > 0) && (ei.getAttribute(ExifInterface.TAG_DATETIME).contains("0000") == false) ? ei.getAttribute(ExifInterface.TAG_DATETIME).replaceFirst(":", "-").replaceFirst(":", "-") : DateTime.now().toString(dtf));
            uImg.setUploadByFirstname(firstName);
            uImg.setUploadByLastname(lastname);

            //exif data to upload
            String exDate = ei.getAttribute(ExifInterface.TAG_DATETIME);
            String exLong = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String exLati = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String exDevice = ei.getAttribute(ExifInterface.TAG_MODEL);

            // Coordinates found in EXIF take priority over the lat and lng from the caller. The
            // EXIF tag text is passed on unchanged, so the two sources need not share a format.
            if (!TextUtils.isEmpty(exLati)) {
                lati = exLati;
            } else {
                lati = lat;
            }
            if (!TextUtils.isEmpty(exLong)) {
                longi = exLong;
            } else {
                longi = lng;
            }
            // Uses the same cleanup as the image date. Only a missing tag yields an empty string,
            // while an empty tag or one containing 0000 yields the current time.
            if (exDate != null) {
                uImg.setExifDateTaken(exDate != null && (exDate.length() > 0) && (exDate.contains("0000") == false) ? exDate.replaceFirst(":", "-").replaceFirst(":", "-") : DateTime.now().toString(dtf));
            } else {
                uImg.setExifDateTaken("");
            }
            // lati and longi are still null when both the EXIF tag and the caller's value are
            // null, so they become empty strings here.
            if (longi != null) {
                uImg.setLongitude(longi);
            } else {
                uImg.setLongitude("");
            }
            if (lati != null) {
                uImg.setLatitude(lati);
            } else {
                uImg.setLatitude("");
            }
            if (exDevice != null) {
                uImg.setExifCameraModel(exDevice);
            } else {
                uImg.setExifCameraModel("");
            }
            // The record is wrapped in a one-element list, so jsonPostObject is always sent as a
            // JSON array.
            ArrayList<UploadImage> postImageData = new ArrayList<>();
            postImageData.add(uImg);
            Gson gson = new Gson();
            String jsonPostObject = gson.toJson(postImageData);
            // create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file
                    );

            // The image part is named image and keeps the local file name. The intended names
            // travel separately as fileName and newFileName.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("image", file.getName(), requestFile);

            // fileName is the image name plus .jpg with no order prefix, so it is abc.jpg
            // alongside newFileName 7_abc.jpg.
            RequestBody fileRequest =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            image.getName() + ".jpg"
                    );
            String newFilename = String.valueOf(orderID) + "_" + image.getName() + ".jpg";

            RequestBody newfilenameRequest =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            newFilename
                    );


            RequestBody barcodeOrder =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            barcodeID
                    );
            // The rotation stored on the GalleryImage, sent as its string form.
            RequestBody rotateAngle =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            String.valueOf(image.getAngle())
                    );
            RequestBody messageGroupID =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            String.valueOf(messageGroup)
                    );
            RequestBody jsonpost =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            jsonPostObject
                    );
            // A per-call client with 120-second connect and read timeouts and body logging.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            //get okhttpclient builder
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(120000, TimeUnit.MILLISECONDS);
            httpClient.connectTimeout(120000, TimeUnit.MILLISECONDS);
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            httpClient.addInterceptor(logging);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(GtvApiClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            GtvEndPoints endPoints = retrofit.create(GtvEndPoints.class);
            return endPoints.uploadImages(fileRequest, body, newfilenameRequest, barcodeOrder, rotateAngle, messageGroupID, jsonpost);
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }
}
