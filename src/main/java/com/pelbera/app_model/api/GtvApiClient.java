/*
 * Builds and caches the Retrofit client for the app's server, and wraps each NetworkService
 * endpoint as a method returning an unsent Call. getInstance keeps one client per bearer token in
 * static fields: a new token replaces the cached client, and a token-less client is built when the
 * token is empty. The token client adds an Authorization header through an OkHttp interceptor and
 * redacts it from the header log. downloadFile and uploadDocument build their own short-lived
 * clients instead of using the shared service. Commands such as DeleteChatUserCommand and
 * SendMessageAllCommand take the cached client and enqueue the calls it returns.
 */
package com.pelbera.app_model.api;

import android.text.TextUtils;

import com.pelbera.app_data.AllAppUsersResult;
import com.pelbera.app_data.AppUserDetailResult;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.Constants;
import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_data.IntroMessagesResult;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_model.httpresults.CreateGroupResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GtvApiClient {

    /**
     * Returns the Retrofit built by this instance's constructor, whose base URL is BASE_URL.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    private Retrofit retrofit;
    /**
     * Proxy that Retrofit generates from the NetworkService annotations, and the target of each
     * plain wrapper method below.
     */
    NetworkService apiService;
    private static GtvApiClient ourInstance;
    /**
     * Token of the cached client, starting empty; getInstance compares against it, and
     * uploadDocument reads it to build its own header, so it always follows the client that was
     * built last.
     */
    private static String token = "";

    public static final String BASE_URL = Constants.BASE_URL;
    public static final String BASE_DOWNLOAD_URL = Constants.BASE_DOWNLOAD_URL;

    /**
     * With a cached client built for "abc", a call with "abc" returns that client, while a call
     * with "xyz" builds a new client and caches it. Callers that still hold the old client keep
     * using it.
     */
    public static GtvApiClient getInstance(String token) {
        if (ourInstance != null && GtvApiClient.token.compareTo(token) == 0) {
            return ourInstance;
        } else {
            GtvApiClient.token = token;

            // TextUtils.isEmpty also returns true for null, so a null token likewise gets the
            // client without an Authorization header.
            if (TextUtils.isEmpty(token)) {
                ourInstance = new GtvApiClient();
                return ourInstance;
            }
            ourInstance = new GtvApiClient(token);
            return ourInstance;
        }
    }

    public GtvApiClient() {
        this.token = token;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // HEADERS level logs no bodies, so passwords and returned tokens stay out of the log. No
        // redaction is set here because this client adds no Authorization header.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Both timeouts are 120000 ms, that is two minutes, and every client built in this class
        // uses the same values.
        client.readTimeout(120000, TimeUnit.MILLISECONDS);
        client.connectTimeout(120000, TimeUnit.MILLISECONDS);
        client.addInterceptor(httpLoggingInterceptor);

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
        apiService = retrofit.create(NetworkService.class);
    }

    /**
     * Used by getInstance for any non-empty token, so the header interceptor is added whenever
     * this constructor runs from there.
     */
    public GtvApiClient(final String token) {
        this.token = token;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        if (!TextUtils.isEmpty(token)) {
            // The lambda captures the constructor's token, so this client's header value never
            // changes. A new token needs a new client, which is why getInstance rebuilds.
            client.addInterceptor(chain -> {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                // The request is sent on with the header added; original.body() is reused as is.
                return chain.proceed(request);
            });
        }
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Keep the bearer token out of the logs
        httpLoggingInterceptor.redactHeader("Authorization");
        client.readTimeout(120000, TimeUnit.MILLISECONDS);
        client.connectTimeout(120000, TimeUnit.MILLISECONDS);
        // OkHttp runs application interceptors in the order they are added, so the logger comes
        // after the header interceptor and sees the Authorization header. The header is masked by
        // the redaction above.
        client.addInterceptor(httpLoggingInterceptor);

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
        apiService = retrofit.create(NetworkService.class);
    }

    /**
     * Like the other one-line wrappers, this returns the Call without sending it; nothing goes out
     * until the caller enqueues or executes it.
     */
    public Call<Branding> getBrandingInfoBySlug(final String slug) {
        return apiService.getBrandingInfoBySlug(slug);

    }

    public Call<LoginCallResult> login(HashMap<String, String> parameters) {
        return apiService.login(parameters);
    }

    public Call<CallResult> locationUpdate(HashMap<String, String> parameters) {
        return apiService.locationUpdate(parameters);
    }

    public Call<OrderInfo> getOrderInformation(int id) {
        return apiService.getOrderInformation(id);
    }

    /**
     * orderId and mode fill two path segments, and each map entry becomes a query parameter.
     */
    public Call<PhotoGalleryCallResult> getPhotoGallery(String orderId, String mode, HashMap<String, String> parameters) {
        return apiService.getPhotoGallery(orderId, mode, parameters);
    }

    /**
     * imagesJson is sent as the form field named by PARAMETERS.JSON_IMAGES.
     */
    public Call<CallResult> deleteImagesByMobile(String imagesJson, String orderId) {
        return apiService.deleteImagesByMobile(imagesJson, orderId);
    }

    public Call<DocumentCallResult> getOrderResources(
            int id) {
        return apiService.getOrderResources(id);
    }

    /**
     * Uses its own Retrofit instance with no Authorization header. The last path segment of url
     * becomes the requested file name, so for ".../files/a.pdf" the file name is "a.pdf".
     */
    public Call<ResponseBody> downloadFile(String url) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // BODY level logs full request and response bodies, including the downloaded file content.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.addInterceptor(interceptor);

        final File file = new File(url);
        final String fileName = file.getName();
        // String.replace swaps every occurrence of fileName in the path for a space, and what
        // remains is used as the base URL of this one-off client.
        String path = file.getPath().replace(fileName, " ");

        client.readTimeout(120000, TimeUnit.MILLISECONDS);
        client.connectTimeout(120000, TimeUnit.MILLISECONDS);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(path)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();

        // NetworkService.downloadFile has the relative path "{fileName}", so the request goes to
        // that base URL plus the file name.
        return retrofit.create(NetworkService.class).downloadFile(fileName);
    }

    public Call<CallResult> deleteDocument(int id) {
        return apiService.deleteDocument(id);
    }

    public Call<CallResult> deleteOrderFolderResources(int folderId) {
        return apiService.deleteOrderFolderResources(folderId);
    }

    public Call<CallResult> uploadDocument(byte[] bytesArray, String orderId, String fileName, int folderId) {
        // The whole file is held in memory as a single form part named "file", which carries the
        // given file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), bytesArray));

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.readTimeout(120000, TimeUnit.MILLISECONDS);
        client.connectTimeout(120000, TimeUnit.MILLISECONDS);
        // BODY level logs the multipart body, which includes the uploaded bytes.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the bearer token out of the logs
        httpLoggingInterceptor.redactHeader("Authorization");

        // The token used here is the static one from the client built last, not a value passed to
        // this method.
        if (!TextUtils.isEmpty(token)) {
            client.addInterceptor(chain -> {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
        }
        // The logger is added after the header interceptor, so it logs the header in its redacted
        // form.
        client.addInterceptor(httpLoggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
        // This local proxy shadows the field, so the upload goes through the one-off client built
        // above, with BODY logging.
        NetworkService apiService = retrofit.create(NetworkService.class);
        // A folderId of zero or below uploads with no folder part. A positive id such as 7 adds
        // the part order_folder_id with the text body "7".
        if (folderId > 0) {
            RequestBody fileFolderId = RequestBody.create(MediaType.parse("application/json"), String.valueOf(folderId));
            return apiService.uploadDocumentFolder(orderId, body, fileFolderId);
        }
        return apiService.uploadDocument(orderId, body);

    }

    public Call<CallResult> saveOrderImageByMobile(int orderId, HashMap<String, String> params) {
        return apiService.saveOrderImageByMobile(orderId, params);

    }

    public Call<IntroMessagesResult> getMessages() {
        return apiService.getMessages();

    }

    public Call<AppUserDetailResult> getAppUserDetail(int orderId, int id) {
        return apiService.getAppUserDetail(orderId, id);
    }

    public Call<AllAppUsersResult> getAllAppUsers(int orderId, int appUserId, HashMap<String, String> params) {
        return apiService.getAllAppUsers(orderId, appUserId, params);
    }

    /**
     * orderId fills the orderId path of getTravelersDataForMap and is sent as a form POST.
     */
    public Call<AllAppUsersResult> getAllAppUsersOnMap(int orderId, HashMap<String, String> params) {
        return apiService.getTravelersDataForMap(orderId, params);
    }

    public Call<CallResult> updateGroupLocation(int orderId, int appUserId) {
        return apiService.updateGroupLocation(orderId, appUserId);
    }

    public Call<CreateGroupResult> createOrderGroup(HashMap<String, String> params) {
        return apiService.createOrderGroup(params);
    }

    public Call<CallResult> createOrderFolder(HashMap<String, String> params) {
        return apiService.createOrderFolder(params);
    }

    public Call<CreateGroupResult> updateOrderGroup(int groupId, HashMap<String, String> params) {

        return apiService.updateOrderGroup(groupId, params);
    }

    public Call<CallResult> deleteOrderGroup(int id, HashMap<String, String> params) {

        return apiService.deleteOrderGroup(id, params);
    }

    public Call<MoreOptions> getMoreOptions(int orderId) {
        return apiService.getMoreOptions(orderId);
    }

    /**
     * DeleteChatUserCommand calls this and passes the id from its int parameter.
     */
    public Call<CallResult> deleteOrderUser(int id) {
        return apiService.deleteOrderUser(id);
    }

    /**
     * SendMessageAllCommand calls this and sends its parameter map as form fields.
     */
    public Call<CallResult> notifyAllTravelers(HashMap<String, String> parameters) {
        return apiService.notifyAllTravelers(parameters);
    }

    public Call<CallResult> saveVideoCount(HashMap<String, String> parameters) {
        return apiService.saveVideoCount(parameters);
    }

    public Call<CallResult> publicDocumentToggle(int id, HashMap<String, String> parameters) {
        return apiService.publicDocumentToggle(id, parameters);
    }

    public Call<CallResult> toggleImageStatusApi(HashMap<String, String> parameters) {
        return apiService.toggleImageStatusApi(parameters);
    }

}
