/*
 * Uploads a queue of gallery images. For each queued image it reads the metadata, makes a JPEG if
 * the file is not one, puts the file in an S3 bucket under a random name, and sends its metadata
 * to the server through a presenter whose answer comes back through setApiResult. enqueueJob
 * raises the shared maximum progress and flags new work, and onHandleWork then drains the shared
 * AppCommon queue one image at a time. The success and failure counters in AppCommon are shared by
 * the upload path, setApiResult, proceedCounter and a background thread that redraws the
 * foreground notification until the counts reach the maximum. Failed images go back on the queue,
 * and the queue is saved to preferences, so a later run can retry them.
 */
package com.PelbeRa.GTV.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.preference.PreferenceManager
import com.PelbeRa.GTV.R
import com.PelbeRa.GTV.activities.HomeTabActivity
import com.pelbera.app.AppCommon
import com.pelbera.app.AppConstant
import com.pelbera.app.PreferenceKeeper
import com.pelbera.app_data.CallResult
import com.PelbeRa.GTV.data.GalleryImage
import com.pelbera.app_data.LoginCallResult
import com.pelbera.app_data.saveQueueInPreferences
import com.pelbera.app_presenter.SaveImageDataPresenter
import com.pelbera.app_view.BaseView
import com.pelbera.app_view.ResultView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.RegionUtils
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.GetObjectRequest
import com.amazonaws.services.s3.model.PutObjectRequest
import com.PelbeRa.GTV.util.Utils
import com.drew.imaging.png.PngMetadataReader
import com.drew.imaging.png.PngProcessingException
import com.drew.metadata.Metadata
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.util.HashMap
import java.util.UUID

/**
 * Acts as its own ResultView, so the presenter's answer for each image arrives in setApiResult;
 * the screen-facing hooks of that view do nothing here.
 */
class UploadJobIntentService : JobIntentService(), ResultView {

    /**
     * Runs on the JobIntentService worker thread, one intent at a time; the intent itself is never
     * read, because the shared queue is the only input.
     */
    override fun onHandleWork(intent: Intent) {
        writeToSDFile("Failed Counts: " + AppCommon.UPLOAD_IMAGES_QUEUE.size)
        // A failed image goes back on the queue for a later run: take only those queued now.
        var waiting = AppCommon.UPLOAD_IMAGES_QUEUE.size
        // The count is compared before it is decremented, so with 3 images queued the body runs
        // while the counter goes 3, 2, 1 and stops at 0; the peek check ends the loop early if the
        // queue empties first.
        while (waiting-- > 0 && AppCommon.UPLOAD_IMAGES_QUEUE != null && AppCommon.UPLOAD_IMAGES_QUEUE.peek() != null) {
            val image = AppCommon.UPLOAD_IMAGES_QUEUE.poll()
            // Each image is handled completely, including the awaited server reply, before the
            // next one is polled.
            handleActionUpload(image!!)
        }
    }

    private var isNotificationProgress = false
    /**
     * Shared by the worker thread, the progress thread and proceedCounter: it is true while the
     * progress thread loops, and setting it false ends that loop and lets a later call start a new
     * thread.
     */
    @Volatile
    private var isRunning = false

    /**
     * Puts the service in the foreground before the JobIntentService handles the intent; the id
     * 1540 matches NOTIF_ID, so the progress thread's later notify calls update this same
     * notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(
            1540,
            showPersistentNotificationProgressIndicator(this@UploadJobIntentService)
        )
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Opens the URI through the content resolver and parses EXIF from the stream; returns null
     * when the stream is null or when opening or parsing throws, and use closes the stream after
     * ExifInterface has read it.
     */
    fun getExifDataFromUri(context: Context, uri: Uri): ExifInterface? {
        try {
            context.contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream != null) {
                    return ExifInterface(inputStream)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Returns a file extension such as "jpg" rather than a MIME type: the path is mapped to a
     * FileProvider content URI, the resolver's type for it is looked up, and that type is turned
     * back into an extension.
     */
    fun getMimeType(url: String?): String? {
        val fileUri = FileProvider.getUriForFile(
            this@UploadJobIntentService,
            "com.PelbeRa.GTV.provider",
            File(url))
        return if (fileUri.scheme == ContentResolver.SCHEME_CONTENT) {
            val contentType = this@UploadJobIntentService.contentResolver.getType(fileUri)
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
        } else {
            // Reached only if the provider URI has a scheme other than content; the extension is
            // then taken from the URI text of its path.
            MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(File(fileUri.path)).toString()
            )
        }
    }

    /**
     * Dumps every tag of a metadata-extractor Metadata to standard output, and each directory's
     * errors to standard error, under a banner naming the method.
     */
    private fun print(metadata: Metadata, method: String) {
        println()
        println("-------------------------------------------------")
        print(' ')
        print(method)
        println("-------------------------------------------------")
        println()
        for (directory in metadata.directories) {
            for (tag in directory.tags) {
                println(tag.tagName + " --> " + tag)
            }
            for (error in directory.errors) {
                System.err.println("ERROR: $error")
            }
        }
    }

    /**
     * Fills the image's date, maker, model, location and angle from its file before upload. A path
     * ending in lowercase ".png" yields only a date, taken from the first tag whose text contains
     * "Creation Time"; every other file goes through ExifInterface. Reading a PNG can throw, and
     * handleActionUpload treats that as a failed upload.
     */
    @Throws(IOException::class, PngProcessingException::class)
    private fun setExifData(galleryImage: GalleryImage) {
        var tagDateTime: String? = null
        var tagDateTimeOriginal: String? = null
        var tagMake: String? = null
        var tagModel: String? = null
        var tagOrientation: Int? = null
        var tagLatitude: String? = null
        var tagLongitude: String? = null
        if (galleryImage.path.endsWith(".png")) {
            for (directory in PngMetadataReader.readMetadata(
                File(
                    galleryImage.path
                )
            ).directories) {
                for (tag in directory.tags) {
                    if (tag.toString().contains("Creation Time")) {
                        // Splitting on the label gives two parts when it appears once: "X Creation
                        // Time: Y" becomes ["X ", "Y"], and the second part is kept as the date.
                        val array = tag.toString().split("Creation Time: ").toTypedArray()
                        if (array.size == 2) {
                            galleryImage.exifDateTaken = array[1]
                            break
                        }
                    }
                }
                // The inner break leaves only the tag loop, so this check stops scanning the
                // remaining directories once a date has been found.
                if (!TextUtils.isEmpty(galleryImage.exifDateTaken)) {
                    break
                }
            }
        } else {
            // A null result here leaves every field read below null, because each read goes
            // through a safe call.
            val exif =
                getExifDataFromUri(this@UploadJobIntentService, Uri.fromFile(File(galleryImage.path)))
            if (exif != null) {
                showExif(exif)
            }

            tagDateTime = exif?.getAttribute(ExifInterface.TAG_DATETIME)
            tagDateTimeOriginal = exif?.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            tagMake = exif?.getAttribute(ExifInterface.TAG_MAKE)
            tagModel = exif?.getAttribute(ExifInterface.TAG_MODEL)
            // Defaults to 1 when the tag is missing; 1 matches none of the cases below, so the
            // angle keeps whatever value the image already had.
            tagOrientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            // latLong is null when there are no GPS tags; otherwise its two entries are latitude
            // and longitude in decimal degrees.
            tagLatitude = exif?.latLong?.get(0)?.toString()
            tagLongitude = exif?.latLong?.get(1)?.toString()
            galleryImage.latitude = tagLatitude
            galleryImage.longitude = tagLongitude
            // The stored date is the original capture time, not TAG_DATETIME, which is read above
            // but never stored.
            galleryImage.exifDateTaken = tagDateTimeOriginal
            galleryImage.exifMaker = tagMake
            galleryImage.cameraModel = tagModel

            // EXIF orientation codes 6, 3 and 8 mean rotations of 90, 180 and 270 degrees; any
            // other code leaves the angle unchanged, and setExifDataToImage writes the same
            // mapping back.
            if (tagOrientation == 6) {
                galleryImage.angle = 90
            } else if (tagOrientation == 3) {
                galleryImage.angle = 180
            } else if (tagOrientation == 8) {
                galleryImage.angle = 270
            }
        }
    }

    /**
     * Joins a fixed set of tags as "name : value" pairs into one string, with a missing tag shown
     * as null; the pairs are appended with no separator between them.
     */
    private fun showExif(exif: ExifInterface): String {
        var myAttribute = "Exif information ---\n"
        myAttribute += getTagString(ExifInterface.TAG_DATETIME_ORIGINAL, exif)
        myAttribute += getTagString(ExifInterface.TAG_DATETIME, exif)
        myAttribute += getTagString(ExifInterface.TAG_FLASH, exif)
        myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE, exif)
        myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE_REF, exif)
        myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE, exif)
        myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE_REF, exif)
        myAttribute += getTagString(ExifInterface.TAG_IMAGE_LENGTH, exif)
        myAttribute += getTagString(ExifInterface.TAG_IMAGE_WIDTH, exif)
        myAttribute += getTagString(ExifInterface.TAG_MAKE, exif)
        myAttribute += getTagString(ExifInterface.TAG_MODEL, exif)
        myAttribute += getTagString(ExifInterface.TAG_ORIENTATION, exif)
        myAttribute += getTagString(ExifInterface.TAG_WHITE_BALANCE, exif)
        return myAttribute
    }

    private fun getTagString(tag: String, exif: ExifInterface): String {
        return tag + " : " + exif.getAttribute(tag)
    }

    /**
     * Classifies a file by its first 12 bytes instead of its name: "JPEG" for the JPEG start
     * marker, "HEIC" when the header text contains one of the listed ftyp brands, and "Unknown"
     * otherwise. Bytes that a short file does not fill stay zero.
     */
    @Throws(IOException::class)
    fun getImageTypeByContent(file: File): String {
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(12)
            fis.read(buffer)

            // Check the magic number for JPEG
            if (buffer[0] == 0xFF.toByte() && buffer[1] == 0xD8.toByte() && buffer[2] == 0xFF.toByte()) {
                return "JPEG"
            } else {
                // The header is read as text so that the brand names can be found anywhere within
                // it.
                val fileHeader = String(buffer)
                if (fileHeader.contains("ftypheic") || fileHeader.contains("ftypheix") ||
                    fileHeader.contains("ftypmif1") || fileHeader.contains("ftypmsf1")
                ) {
                    return "HEIC"
                }
            }
        }
        return "Unknown"
    }

    /**
     * Copies the fields gathered by setExifData into a re-encoded JPEG, because Bitmap.compress
     * writes no EXIF. The angle is turned back into an orientation code; any other angle leaves
     * the tag as the encoder wrote it. An IOException is only logged, so the upload goes ahead
     * without this metadata.
     */
    fun setExifDataToImage(path: String, galleryImage: GalleryImage) {
        try {
            val exif = ExifInterface(path)

            exif.setAttribute(ExifInterface.TAG_MAKE, galleryImage.exifMaker)
            exif.setAttribute(ExifInterface.TAG_MODEL, galleryImage.cameraModel)
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, galleryImage.exifDateTaken)
            if (galleryImage.angle == 90) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6")
            } else if (galleryImage.angle == 180) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3")
            } else if (galleryImage.angle == 270) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8")
            }
            // saveAttributes rewrites the file in place; none of the setAttribute calls above take
            // effect on disk without it.
            exif.saveAttributes()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    /**
     * Takes one image through the whole pipeline: save the remaining queue, read metadata, get a
     * JPEG, put it on S3, read it back, send its metadata to the server and wait for the answer.
     * Success returns early. Any exception, and a missing network, send the image back to the
     * queue through addToOfflineQueueAgainForResumeUploading.
     */
    private fun handleActionUpload(galleryImage: GalleryImage) {
        // Set only when a temporary JPEG is written, so that only that copy is ever deleted and
        // the user's original file is kept.
        var isRemoveUploadedFile = false
        var fileToUpload: File? = null
        if(Utils.getInstance()!!.isNetworkAvailable(this)) {
            try {
                // save the remaining queue
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
                // Saved after the poll, so the stored queue holds only the images still waiting;
                // the failure path adds this image back and saves the queue again.
                saveQueueInPreferences(AppCommon.UPLOAD_IMAGES_QUEUE, sharedPref, "IMAGE_QUEUE")
                writeToSDFile("Image Name: Removed to process: " + galleryImage.name)
                setExifData(galleryImage)
                // Starts the progress thread only if none is running; the notification it returns
                // is not used here.
                showPersistentNotificationProgressIndicator(this)

                // Set file title
                galleryImage.name = UUID.randomUUID().toString() + ".jpg"
                // These lookups need stored login and order details; a missing one throws, and the
                // image is queued again.
                val order = PreferenceKeeper.getInstance(this)!!.userDetails!!.order
                val userAppUser = PreferenceKeeper.getInstance(this)!!.userDetails!!.orderAppUser
                val orderInfo = PreferenceKeeper.getInstance(this)!!.orderInfo
                // The key is the order's image path followed directly by the file name, with no
                // separator added between them.
                val file_key_path = orderInfo!!.order_images_path + galleryImage.name
                val aws_bucket = orderInfo.aws_bucket
                val aws_key = orderInfo.order_images_path
                val first_name = userAppUser.first_name
                val last_name = userAppUser.last_name
                val latitude = galleryImage.latitude.toString()
                val longitude = galleryImage.longitude.toString()
                // Credentials come from a Cognito identity pool in US_EAST_1, and the S3 client
                // below uses the same region.
                val credentialsProvider = CognitoCachingCredentialsProvider(
                    applicationContext,
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.US_EAST_1
                )
                val amazonS3Client = AmazonS3Client(
                    credentialsProvider,
                    RegionUtils.getRegion(Regions.US_EAST_1.getName())
                )
                val filePath = galleryImage.path
                // One decode serves both the re-encode below and the height and width sent to the
                // server; decodeFile returns null for a file it cannot decode, and the first use
                // of the bitmap then throws into the failure path.
                val myBitmap = BitmapFactory.decodeFile(filePath)
                val imageType: String = getImageTypeByContent(File(filePath))
                // Only a JPEG is uploaded unchanged; HEIC and Unknown files are re-encoded at
                // quality 100 into FOLDER_PATH under the new UUID name.
                if (imageType.compareTo("JPEG") == 0) {
                    fileToUpload = File(filePath)
                } else {
                    val dir = AppConstant.FOLDER_PATH
                    File(dir).mkdirs()
                    val filePathToUpload = dir + "/" + galleryImage.name
                    val fOut = FileOutputStream(filePathToUpload)
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    fOut.close()

                    // Apply exif data
                    setExifDataToImage(filePathToUpload, galleryImage)
                    fileToUpload = File(filePathToUpload)
                    isRemoveUploadedFile = true
                }
                // upload img from media to aws
                amazonS3Client.putObject(
                    PutObjectRequest(
                        aws_bucket,
                        file_key_path,
                        fileToUpload
                    ).withCannedAcl(
                        CannedAccessControlList.PublicRead
                    )
                )
                // Fetching the object just written and closing its stream confirms that the key
                // exists; a missing object throws into the failure path before anything is sent to
                // the server.
                val objectOrder = amazonS3Client.getObject(
                    GetObjectRequest(aws_bucket, file_key_path)
                )
                val objectData = objectOrder.objectContent
                objectData.close()

                // create server payload
                val file2 = File(galleryImage.path)

                // Metadata will be stored in server
                val map = HashMap<String, String>()
                map["file_title"] = galleryImage.name

                //************************* Image Metadata ****************************************//
                map["uploaded_by_first_name"] = first_name
                map["uploaded_by_last_name"] = last_name
                map["order_app_user_id"] = userAppUser.id.toString()
                map["file_ext"] = "jpg"
                // The extension is always "jpg" and the size always "0", whichever branch produced
                // the uploaded file.
                map["file_size"] = "0"
                map["height"] = myBitmap.height.toString() + ""
                map["width"] = myBitmap.width.toString() + ""

                //************************* EXIF Metadata ****************************************//
                map["exif_date_taken"] = galleryImage.exifDateTaken
                map["exif_manufacturer"] = galleryImage.exifMaker
                map["exif_camera_model"] = galleryImage.cameraModel
                // With no GPS data these become the text "null", because toString on a null value
                // yields that text.
                map["exif_lat"] = galleryImage.latitude.toString() + ""
                map["exif_long"] = galleryImage.longitude.toString() + ""
                // The modify date repeats the capture date sent as exif_date_taken.
                map["exif_modify_date"] = galleryImage.exifDateTaken
                map["exif_orientation"] = galleryImage.angle.toString() + ""
                // saving image data
                val presenter = SaveImageDataPresenter.getInstance()
                // Registering this service as the view routes the presenter's reply to
                // setApiResult, which updates the counters and calls proceedCounter.
                presenter.setView(this)
                // Answered before the next photo is taken, so the queue empties with the last answer.
                presenter.saveOrderImageByMobile(
                    Utils.getInstance()!!.isNetworkAvailable(this),
                    order.id,
                    map
                ).await()
                // Reached only after the server has answered, so the bitmap and any temporary JPEG
                // are kept until then.
                myBitmap.recycle()
                if (isRemoveUploadedFile) {
                    fileToUpload.delete()
                }
                // Returning here skips the re-queue below, which runs only after an exception.
                return
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            writeToSDFile("===Exception===")
            writeToSDFile("Image Name:" + galleryImage.name)
            addToOfflineQueueAgainForResumeUploading(
                isRemoveUploadedFile,
                fileToUpload,
                galleryImage
            )
        }else{
            // Without a network nothing has been written yet, so the image goes back untouched and
            // there is no temporary file to delete.
            writeToSDFile("===No Internet===")
            writeToSDFile("Image Name:" + galleryImage.name)
            addToOfflineQueueAgainForResumeUploading(
                false,
                null,
                galleryImage
            )
        }
    }

    /**
     * Writes the message to brt_logging.txt in FOLDER_PATH and creates the folder if needed. The
     * stream is opened without append, so each call replaces the file and it holds only the latest
     * message. Write errors are only logged.
     */
    fun writeToSDFile(message: String?) {
        val dir: File = File(AppConstant.FOLDER_PATH)
        dir.mkdirs()
        val file: File = File(dir, "brt_logging.txt")
        try {
            val f: FileOutputStream = FileOutputStream(file)
            val pw: PrintWriter = PrintWriter(f)
            pw.println(message)
            pw.flush()
            pw.close()
            f.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes one failed attempt: deletes any temporary JPEG, puts the image at the back of the
     * shared queue, saves the queue, counts a failure and lets proceedCounter decide whether the
     * run is over.
     */
    private fun addToOfflineQueueAgainForResumeUploading(
        isRemoveUploadedFile: Boolean,
        fileToUpload: File?,
        galleryImage: GalleryImage
    ) {
        if (isRemoveUploadedFile && fileToUpload != null) {
            fileToUpload.delete()
        }
        AppCommon.UPLOAD_IMAGES_QUEUE.add(galleryImage)
        val sharedPref: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this@UploadJobIntentService)
        saveQueueInPreferences(
            AppCommon.UPLOAD_IMAGES_QUEUE,
            sharedPref,
            "IMAGE_QUEUE"
        )
        writeToSDFile("Image Name: Added again: " + galleryImage.name)
        AppCommon.getInstance().showNotificationProgressIndicator(this, ACTION)
        // Counted after the image is back in the queue, so the queue size and the failure count
        // that proceedCounter compares both grow by one together.
        AppCommon.FAILED_UPLOAD_COUNT++

        writeToSDFile("Failed Counts: " + AppCommon.FAILED_UPLOAD_COUNT)
        proceedCounter()
    }

    /**
     * Builds the notification used for startForeground. When no progress thread is running, it
     * also starts one that reads the shared counters and posts progress under id 1540 until the
     * count reaches the maximum or new work is flagged. While a thread runs, a call only builds
     * and returns a notification. Returns null if building throws.
     */
    fun showPersistentNotificationProgressIndicator(context: Context): Notification? {
        val NOTIF_ID = 1540
        val CHANNEL_ID = "gtv_fcm_channel_Id"
        try {
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, CHANNEL_ID)
            var notification: Notification? = null
            val mNotificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val intent: Intent = Intent(context, HomeTabActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            // Android 12 and later require a mutability flag on every PendingIntent, so the
            // immutable flag is used there; older versions update any existing intent that has the
            // same request code.
            val contentIntent: PendingIntent? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12 (API level 31) or higher
                    PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

            // Setting the intent to this builder object
            mBuilder.setContentIntent(contentIntent)
            // Keeps the notification ongoing
            mBuilder.setOngoing(true)
            // The maximum is read once, when the thread starts; a later enqueueJob raises the
            // shared maximum and flags new work, which makes this thread exit so that a fresh one
            // reads the new total.
            val mMax: Int = AppCommon.getInstance().getMaxProgress()
            // At most one progress thread is started at a time, because isRunning stays true until
            // the thread, proceedCounter or onDestroy clears it.
            if (!isRunning) {
                isRunning = true
                Thread(Runnable {
                    // proceedCounter stops the loop once the queue is done.
                    while (isRunning) {
                        Log.e(TAG, "thread progress is running...")
                        Log.e(TAG, "thread progress max ... $mMax")
                        Log.e(TAG, "thread progress progress ...${AppCommon.getInstance().getCurrentProgress()}")
                        // Work flagged by enqueueJob ends the loop at once, so the restart below
                        // can use the larger maximum.
                        if (AppCommon.IS_MORE_UPLOAD_ADDED) {
                            break
                        }
                        // Progress is the sum of successes and failures. With a maximum of 5,
                        // three successes and one failure post 4 of 5. Once the stored progress
                        // equals 5, the next pass clears isRunning.
                        if (mMax != AppCommon.getInstance().getCurrentProgress()) {
                            val mProgress = AppCommon.SUCCESS_UPLOAD_COUNT + AppCommon.FAILED_UPLOAD_COUNT
                            AppCommon.getInstance().setCurrentProgress(mProgress)
                            mBuilder.setProgress(mMax, (mProgress), false)
                            mBuilder.setContentIntent(contentIntent)
                            mBuilder.setAutoCancel(true)
                            mBuilder.setOngoing(true)
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            val title: CharSequence = "Upload Progress"
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Inside the loop isRunning is true at this point, so the channel
                                // is created with low importance; creating a channel again with
                                // the same id keeps its first settings.
                                val importance = if (!isRunning) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_LOW;
                                val notificationChannel: NotificationChannel =
                                    NotificationChannel(
                                        CHANNEL_ID,
                                        title,
                                        importance
                                    )
                                mNotificationManager.createNotificationChannel(notificationChannel)
                            }
                            notification = mBuilder.build()
                            mNotificationManager.notify(NOTIF_ID, notification)
                        } else {
                            isRunning = false
                        }
                    }
                    // Reached with isRunning false only when the progress check, proceedCounter or
                    // onDestroy ended the loop; an exit for new work skips this cleanup.
                    if (!isRunning) {
                        // The open upload screen shows the last count, then resets them itself.
                        if (!AppCommon.getInstance().isOnUploadActivity()) {
                            AppCommon.getInstance().setCurrentProgress(0)
                            AppCommon.getInstance().setMaxProgress(0)
                        }
                        mBuilder.setProgress(0, 0, false)
                        mNotificationManager.cancel(NOTIF_ID)
                        isNotificationProgress = false
                    }

                    Log.e(TAG, "thread progress is stopped...")
                    // After an exit for new work, the flag is cleared and this method is called
                    // again; with isRunning now false, that call starts a new thread with the
                    // updated maximum.
                    if (AppCommon.IS_MORE_UPLOAD_ADDED) {
                        if (mMax != AppCommon.getInstance().getCurrentProgress()) {
                            AppCommon.IS_MORE_UPLOAD_ADDED = false
                            isRunning = false
                            mNotificationManager.cancel(NOTIF_ID)
                            isNotificationProgress = false
                            showPersistentNotificationProgressIndicator(this)
                        }
                    }
                }).start()
            }
            return mBuilder.build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        private const val TAG = "UploadJobIntentService"

        /**
         * Every enqueueWork call uses this id, so all work for this service runs as one job.
         */
        private val JOB_ID = 2654
        private const val ACTION_UPLOAD = "com.PelbeRa.GTV.services.action.UPLOAD"

        var isUploading = false
        private val waitingIntentCount = 0
        var MAX = 0

        /**
         * The action of the broadcast sent by proceedCounter when a run ends; it is also passed to
         * the notification shown after a failed attempt.
         */
        var ACTION = "GTV_FILE_UPLOAD_ACTION"

        /**
         * Convenience method to enqueue work in to this service.
         */
        fun enqueueJob(context: Context?, intent: Intent?, mMax: Int) {
            var mMax = mMax
            // Adds the new count to any maximum still pending: 3 new images during a run of 5 give
            // a maximum of 8, while a maximum of 0 left by a finished run starts again from the
            // new count.
            if (AppCommon.getInstance().getMaxProgress() > 0) {
                mMax += AppCommon.getInstance().getMaxProgress()
            }
            AppCommon.getInstance().setMaxProgress(mMax)
            AppCommon.IS_MORE_UPLOAD_ADDED = true
            // Both arguments must be non-null, or the !! throws before anything is enqueued.
            enqueueWork(context!!, UploadJobIntentService::class.java, JOB_ID, intent!!)
        }
    }


    override fun getProgressIndicator(): View? {
        return null
    }

    /**
     * Receives the presenter's reply for one image: status 200 counts as a success and any other
     * status as a failure, and a failure counted here does not put the image back on the queue.
     * Any object other than a CallResult throws on the cast.
     */
    override fun setApiResult(`object`: Any) {
        val result = `object` as CallResult
        com.PelbeRa.GTV.logger.Log.d(TAG, result.message)
        if (result.status == 200) {
            AppCommon.SUCCESS_UPLOAD_COUNT++
        } else {
            AppCommon.FAILED_UPLOAD_COUNT++
        }
        proceedCounter()
    }

    /**
     * Ends the run when the queue holds exactly as many images as have failed. With 4 images where
     * the first fails and is re-added and the rest succeed, after the last reply the queue size is
     * 1 and the failure count is 1, so the run ends.
     */
    private fun proceedCounter() {
        if (AppCommon.UPLOAD_IMAGES_QUEUE.size == AppCommon.FAILED_UPLOAD_COUNT) {
            isUploading = false
            isRunning = false
            val intent: Intent = Intent(ACTION)
            intent.putExtra("progress", AppCommon.SUCCESS_UPLOAD_COUNT + AppCommon.FAILED_UPLOAD_COUNT)
            val mResultMessage: StringBuilder = StringBuilder()
            sendBroadcast(intent)
            // Only successes are named in the message, and the failure count is passed to
            // showNotification separately, so the message is empty when nothing succeeded.
            if (AppCommon.SUCCESS_UPLOAD_COUNT > 0) {
                mResultMessage.append(
                    AppCommon.SUCCESS_UPLOAD_COUNT
                ).append(" Uploaded Successfully")
            }
            AppCommon.getInstance().showNotification(
                mResultMessage.toString(),
                this,
                1002,
                AppCommon.FAILED_UPLOAD_COUNT
            );
            // The counters are reset only after the broadcast and notification have used them, so
            // the next run starts from zero.
            AppCommon.SUCCESS_UPLOAD_COUNT = 0
            AppCommon.FAILED_UPLOAD_COUNT = 0
        }
    }

    /**
     * Ends the progress thread's loop and clears the shared counters when the service stops; the
     * saved queue is left as it is.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        AppCommon.SUCCESS_UPLOAD_COUNT = 0
        AppCommon.FAILED_UPLOAD_COUNT = 0
        com.PelbeRa.GTV.logger.Log.e(TAG, "Job Execution Finished")
    }

    /**
     * Clears the counters when the app's task is removed, without stopping the progress thread.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        AppCommon.SUCCESS_UPLOAD_COUNT = 0
        AppCommon.FAILED_UPLOAD_COUNT = 0
    }

    /**
     * This service has no screen, so the view's progress and error hooks do nothing.
     */
    override fun hideProgressIndicator() {
    }

    override fun showProgressIndicator() {
    }

    override fun showErrorMessageAndBack(stringResourceId: Int) {
    }

    override fun showErrorMessage(stringResourceId: Int) {
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showErrorMessageAndBack(message: String) {
    }

    /**
     * Gives the presenter the stored login details; it throws if none are stored.
     */
    override fun getUserDetails(): LoginCallResult? {
        return PreferenceKeeper.getInstance(this)!!.userDetails!!
    }

    override fun getApiMessage(): String? {
        return null
    }
}
