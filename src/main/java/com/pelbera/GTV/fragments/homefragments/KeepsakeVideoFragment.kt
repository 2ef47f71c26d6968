/*
 * Shows a stored trip video. It reads the order and video details from the application
 * preferences, fills the date and destination labels, and prepares the full video in an embedded
 * player. It also offers download, sharing and full-screen viewing of the highlight video, plus
 * links opened in the browser. onViewCreated calls setUI, setListeners, setData, setVideoPath and
 * startVideoPlayer in that order: setData writes into the view holder that setUI builds, and
 * setVideoPath needs the file name that setData derives. View and download counts go out through
 * an OrderPresenter, and files are fetched through the shared DownloadPresenter. Its results come
 * back through showDownloadPath or showVideoNotification, which set filePath so later taps use the
 * local copy.
 */
package com.PelbeRa.GTV.fragments.homefragments

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController

import com.PelbeRa.GTV.R
import com.PelbeRa.GTV.activities.VideoPlayerActivity
import com.pelbera.app.AppCommon
import com.pelbera.app.AppConstant
import com.pelbera.app_data.GtvVideo
import com.pelbera.app_data.Order
import com.pelbera.app_data.OrderInfo
import com.pelbera.app_data.SendVideoCounts
import com.pelbera.app_presenter.DownloadPresenter
import com.pelbera.app_presenter.OrderPresenter
import com.pelbera.app_view.DownloadView
import com.pelbera.app_view.OrderView
import com.pelbera.fragments.BaseHomeFragment as BaseFragment
import com.PelbeRa.GTV.fragments.ViewImageDialogFragment
import com.PelbeRa.GTV.viewholders.PlayAndShareViewHolder
import com.caltezo.common.DATETIME_FORMAT
import com.caltezo.common.VIDEO_MODE
import com.caltezo.customcontrolls.CustomVideoView
import com.PelbeRa.GTV.logger.Log
import com.caltezo.permissions.StoragePermission
import com.caltezo.permissions.onPermissionListener
import com.caltezo.util.ActivityUtils
import com.caltezo.util.MessageDialogs
import com.PelbeRa.GTV.util.Utils

import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class KeepsakeVideoFragment : BaseFragment(), OrderView, DownloadView {

    /**
     * lateinit and assigned only in setData's branch where video details exist, so sendVideoCount
     * and downloadFile depend on that branch having run.
     */
    private lateinit var mVideoURL: String
    /**
     * Last path segment of the highlight link, used by setVideoPath to look for an already
     * downloaded copy.
     */
    private var fileName: String? = null
    private var originalFileName: String? = null
    private var mPresenter: OrderPresenter? = null
    private var mCurrentOrder: Order? = null
    private var gtvVideo: GtvVideo? = null
    var videoPath: String? = null
    /**
     * Holds "" instead of null when the stored highlight link is null, so the isEmpty checks in
     * onClick treat it as no video rather than throwing.
     */
    private var mHighLightVideoURL: String? = null
    /**
     * Set to HIGHLIGHT when a download or share starts; in setData both branches of the mode check
     * yield the highlight link.
     */
    private var mVideoMode = VIDEO_MODE.FULL
    /**
     * Set by startProcess to "download" or "share" and read by startDownloading to choose its
     * branch.
     */
    private var mCurrentProcessMode: String? = null
    private var mHolder: PlayAndShareViewHolder? = null
    /**
     * Path of a local copy of the highlight video, or null when there is none. setVideoPath and
     * the download callbacks set it, and onClick uses it to refuse a second download and to prefer
     * local playback.
     */
    private var filePath: String? = null
    private var isVideoStarted = false
    private var isVideoLoaded = false
    private var isPaused = false
    var fullVideoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_keepsake_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUI()
        setListeners()
        setData()
        setVideoPath()
        startVideoPlayer()
        setAnalysisMessage("KeepsakeVideoFragment onViewCreated")
    }

    /**
     * Looks for the file under FOLDER_PATH/<group_name>_<id>/<fileName>; for example, group "Alps"
     * and order id 12 give the folder FOLDER_PATH/Alps_12. mkdirs creates the folder when it is
     * missing, and its result is ignored. When setData found no video info, filePath keeps
     * whatever value it had.
     */
    private fun setVideoPath() {
        if (fileName != null && mCurrentOrder != null) {
            val tempFilePath = AppConstant.FOLDER_PATH + "/" + mCurrentOrder!!.group_name + "_" + mCurrentOrder!!.id
            val localFolder = File(tempFilePath)
            localFolder.mkdirs()
            val file = File(localFolder, fileName!!)
            if (file.exists()) {
                filePath = file.path
            } else {
                filePath = null
            }
        }
    }

    override fun setData() {
        // The !! calls mean missing application or user details throw here, before any label is
        // filled.
        mCurrentOrder = getApplication()!!.preferences.userDetails!!.order
        val videosDetail = getApplication()!!.preferences.videosDetail
        if (videosDetail != null) {
            gtvVideo = getApplication()!!.preferences.videosDetail!!.videos
            if (gtvVideo != null) {
                // The duration lookup starts only for a non-empty highlight link, and it runs on a
                // worker thread.
                mHighLightVideoURL = getApplication()!!.preferences.videosDetail!!.videos!!.highlight_video ?: ""
                if (!TextUtils.isEmpty(mHighLightVideoURL)) {
                    calculateVideoTimeDuration()
                }
                getApplication()!!.preferences.getString("FIRST_NAME")
                getApplication()!!.preferences.getString("LAST_NAME")


                val departureDate = getApplication()!!.preferences.videosDetail!!.departure_date
                if (departureDate != null) {
                    // The departure date is parsed as GMT with the MMM_DD_YYYY pattern and written
                    // back with the YYYY_MM pattern in the default time zone. A ParseException
                    // leaves the date label as it was.
                    val formatter = SimpleDateFormat(DATETIME_FORMAT.MMM_DD_YYYY, Locale.getDefault())
                    formatter.timeZone = TimeZone.getTimeZone("GMT")
                    try {
                        val date = formatter.parse(departureDate)
                        val output = SimpleDateFormat(DATETIME_FORMAT.YYYY_MM, Locale.getDefault())
                        val formattedTime = output.format(date)
                        mHolder!!.videoCreateDate!!.setText(formattedTime)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                }
                mHolder!!.videoCreater!!.setText(getApplication()!!.preferences.videosDetail!!.destination)
                val videoUrl = if (mVideoMode.compareTo(VIDEO_MODE.FULL) == 0) {
                    getApplication()!!.preferences.videosDetail!!.videos!!.highlight_video ?: ""
                } else {
                    getApplication()!!.preferences.videosDetail!!.videos!!.highlight_video ?: ""
                }
                mVideoURL = videoUrl
                // Takes everything after the last slash. For "a/b/trip.mp4", lastIndexOf returns 3
                // and substring(4) gives "trip.mp4". A link with no slash gives -1, so the whole
                // string is used.
                val startIndex = videoUrl.lastIndexOf("/")
                fileName = videoUrl.substring(startIndex + 1, videoUrl.length)
                originalFileName = videoUrl.substring(startIndex + 1, videoUrl.length)
            } else {
                // Without video details, both labels are cleared and mVideoURL stays
                // uninitialized.
                mHolder!!.videoCreateDate!!.text = ""
                mHolder!!.videoCreater!!.text = ""
                showErrorMessage("Video info is not available. Please contact with support.")
            }
        } else {
            mHolder!!.videoCreateDate!!.setText("")
            mHolder!!.videoCreater!!.setText("")
            showErrorMessage("Video info is not available. Please contact with support.")
        }

        setCurrentFragment(this)
    }

    /**
     * Builds the holder that every other method reads through mHolder!!, so it must run first. The
     * fragment is the click listener for each wired view, so onClick dispatches by view id.
     */
    override fun setUI() {

        val view = requireView()

        mHolder = PlayAndShareViewHolder(view)
        setCurrentFragment(this)
        // The play overlay stays hidden until the prepared listener in startVideoPlayer shows it.
        mHolder!!.imageViewPlay.visibility = View.GONE
        mHolder!!.imageViewPlay.setOnClickListener(this)
        mHolder!!.videoView.setMediaController(MediaController(context))
        mHolder!!.btnOrderDvd.setOnClickListener(this)
        mHolder!!.videoView.setOnCompletionListener(mediaPlayer_onCompletionListener)
        // Keeps the overlay in step with the custom view's own controls: hidden while playing,
        // shown while paused.
        mHolder!!.videoView.setPlayPauseListener(object : CustomVideoView.PlayPauseListener {
            override fun onPlay() {
                mHolder!!.imageViewPlay.visibility = View.GONE
            }

            override fun onPause() {
                mHolder!!.imageViewPlay.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Receives the formatted duration posted by calculateVideoTimeDuration's worker thread under
     * the "duration" key. Returning false marks the message as not handled here.
     */
    var handler: Handler = Handler { msg ->
        val duration = msg.data.getString("duration")
        mHolder!!.highlightVideoDuration!!.text = duration
        false
    }

    /**
     * Shows the overlay again when playback ends, so a tap goes back through onClick's
     * imageViewPlay branch and starts the video.
     */
    private val mediaPlayer_onCompletionListener = MediaPlayer.OnCompletionListener {
        mHolder!!.imageViewPlay.visibility = View.VISIBLE
    }

    /**
     * There are three states. Once prepared, the player is only resumed. Before that, only the
     * first call sets a source, guarded by isVideoStarted. After preparation, playback still waits
     * for a tap on imageViewPlay. onDestroyView clears both flags, so a new view gets a source.
     */
    private fun startVideoPlayer() {
        Log.e(TAG, "OnCreate")
        if (isVideoLoaded) {
            mHolder!!.videoView.resume()
        } else if (!isVideoStarted) {
            isVideoStarted = true
            if (getApplication()!!.preferences.videosDetail != null) {
                fullVideoPath = getApplication()!!.preferences.videosDetail!!.videos?.full_video
                if (fullVideoPath != null && !TextUtils.isEmpty(fullVideoPath)) {
                    Log.e("fullVideoPath", "" + fullVideoPath)
                    // A path containing "sdcard" is handed over as a file path; anything else,
                    // such as a web link, is parsed into a URI.
                    if (fullVideoPath!!.contains("sdcard")) {
                        mHolder!!.videoView.setVideoPath(fullVideoPath)
                    } else {
                        val uri = Uri.parse(fullVideoPath)
                        mHolder!!.videoView.setVideoURI(uri)
                    }
                    // The progress bar stays visible until the prepared listener below hides it.
                    mHolder!!.progress_bar.visibility = View.VISIBLE
                    mHolder!!.videoViewImage.visibility = View.GONE
                    mHolder!!.videoView.visibility = View.VISIBLE
                    mHolder!!.videoView.setOnPreparedListener {
                        mHolder!!.progress_bar.visibility = View.GONE
                        isVideoLoaded = true
                        mHolder!!.imageViewPlay.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Clearing both flags makes startVideoPlayer set a source again for the next view. This
     * matters because getInstance can hand out the same fragment object more than once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isVideoStarted = false
        isVideoLoaded = false
    }

    /**
     * The overlay is shown so the user must tap to continue. Only a prepared player is paused;
     * before that, only the progress indicator is hidden.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        mHolder!!.imageViewPlay.visibility = View.VISIBLE
        Log.e(TAG, "OnPause")
        if (isVideoLoaded) {
            mHolder!!.videoView.pause()
        } else {
            hideProgressIndicator()
        }
    }

    private fun orderDVD() {
        if (gtvVideo == null) {
            showErrorMessage("Video info is not available. Please contact with support.")
        } else if (Utils.getInstance()!!.isNetworkAvailable(requireContext())) {
            Log.e("DVD_Url", gtvVideo!!.quick_login_link)
            if (gtvVideo!!.quick_login_link != null) {
                if (gtvVideo!!.quick_login_link!!.contains("http")) {
                    Utils.getInstance()!!.openWebURL(gtvVideo!!.quick_login_link, requireActivity())
                } else {
                    Utils.getInstance()!!.openWebURL("http://" + gtvVideo!!.quick_login_link, requireActivity())
                }
            }
        } else {
            MessageDialogs.getInstance().showDialog(requireContext(), getString(R.string.app_name), getString(R.string.msgNetworkError)) { _ ->

            }
        }
    }

    /**
     * Three views are found by id in the inflated layout, and the rest come from the holder. That
     * is why setUI has to run before this.
     */
    override fun setListeners() {
        super.setListeners()
        requireView().findViewById<View>(R.id.textViewCreatePhotoMazaix).setOnClickListener(this)
        mHolder!!.btnDownload.setOnClickListener(this)
        mHolder!!.btnShare.setOnClickListener(this)
        mHolder!!.highlightVideolayout.setOnClickListener(this)
        requireView().findViewById<View>(R.id.btnOrderTripMosaic).setOnClickListener(this)
        requireView().findViewById<View>(R.id.downloadFullView).setOnClickListener(this)
    }

    /**
     * Routes every click by view id. Each branch checks its own preconditions and shows a message
     * instead of acting when the video info or link is missing.
     */
    override fun onClick(v: View) {

        StoragePermission()
        // Shows the mosaic preview in ViewImageDialogFragment under the tag "image_dialog".
        // Confirming in that dialog calls orderDVD, which opens the same browser link as ordering
        // a DVD. Missing video info or an empty preview shows msg_no_mozaix.
        if (v.id == R.id.btnOrderTripMosaic) {
            if (gtvVideo != null) {
                if (!TextUtils.isEmpty(gtvVideo!!.mosaic_preview)) {
                    val ft = parentFragmentManager.beginTransaction()
                    var prev = parentFragmentManager.findFragmentByTag("defect_image_dialog")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    prev = ViewImageDialogFragment.newInstance(gtvVideo!!.mosaic_preview)
                    prev.show(parentFragmentManager, "image_dialog")
                    prev.setiViewImageDialogListener(object : ViewImageDialogFragment.IViewImageDialogListener {
                        override fun goToTripMozaix(isMozaix: Boolean) {
                            if (isMozaix) {
                                orderDVD()
                            }
                        }
                    })
                } else {
                    showErrorMessage(R.string.msg_no_mozaix)
                }
            } else {
                showErrorMessage(R.string.msg_no_mozaix)
            }
        } else if (v.id == R.id.textViewCreatePhotoMazaix) {
            Utils.getInstance()!!.openWebURL("https://www.partner-site.example/", requireActivity())
        } else if (v.id == R.id.btnDownload) {
            if (gtvVideo != null) {
                if (mHighLightVideoURL!!.isEmpty()) {
                    showErrorMessage(R.string.msg_video_not_available)
                } else {
                    mVideoMode = VIDEO_MODE.HIGHLIGHT
                    if (TextUtils.isEmpty(filePath)) {
                        if (Build.VERSION.SDK_INT > 32) {
                            startProcess("download")
                        } else {
                            val permission = StoragePermission()
                            permission.setContext(activity)
                            permission.setListener(object : onPermissionListener {
                                override fun onPermissionGranted(isGranted: Boolean) {
                                    startProcess("download")
                                }
                            })
                            permission.request()
                        }

                    } else {
                        showErrorMessage("Video already exists.")
                    }
                }
            } else {
                showErrorMessage(R.string.msg_video_not_available)
            }
        } else if (v.id == R.id.btnShare) {
            if (gtvVideo != null) {
                if (mHighLightVideoURL!!.isEmpty()) {
                    showErrorMessage(R.string.msg_video_not_available)
                } else {
                    mVideoMode = VIDEO_MODE.HIGHLIGHT
                    startProcess("share")
                }
            } else {
                showErrorMessage(R.string.msg_video_not_available)
            }

        } else if (v.id == R.id.downloadFullView) {
            MessageDialogs.getInstance().showDialog(requireContext(),
                getString(R.string.app_name),
                getString(R.string.msgDownloadFullVideo), "Continue", "Cancel") { result ->
                if (result) {
                    orderDVD()
                }
            }
        } else if (v.id == R.id.btnOrderDVD) {
            orderDVD()
        } else if (v.id == R.id.highlightVideolayout) {
            if (Utils.getInstance()!!.isNetworkAvailable(requireContext())) {
                if (gtvVideo != null) {
                    sendVideoCount("view", "highlight")
                    val bundle = Bundle()
                    if (mHighLightVideoURL == null || mHighLightVideoURL!!.isEmpty()) {
                        showErrorMessage(R.string.msg_video_not_available)
                    } else {
                        if (filePath == null || filePath!!.isEmpty()) {
                            bundle.putString("VIDEO_URL", mHighLightVideoURL)
                        } else {
                            bundle.putString("VIDEO_URL", filePath)
                        }
                        ActivityUtils.getInstance().callIntent(VideoPlayerActivity::class.java, activity, bundle)
                    }
                } else {
                    showErrorMessage(R.string.msg_video_not_available)
                }
            } else {
                MessageDialogs.getInstance().showDialog(requireContext(), getString(R.string.app_name), getString(R.string.msgNetworkError)) { _ ->

                }
            }
        } else if (v.id == R.id.videoViewImage) {
            mHolder!!.videoViewImage.visibility = View.GONE
            mHolder!!.videoView.visibility = View.VISIBLE
        } else if (v.id == R.id.imageViewPlay) {
            mHolder!!.videoView.start()
            mHolder!!.imageViewPlay.visibility = View.GONE
            sendVideoCount("view", "full")
        }
    }

    /**
     * Builds a new OrderPresenter on each call, with this fragment as its view, and sends one
     * count record. deviceOS carries Build.MODEL, and the order and user ids are sent as strings.
     * It needs mVideoURL initialized and userDetails and mCurrentOrder non-null, or it throws. The
     * current network state is passed along with false.
     */
    private fun sendVideoCount(trackType: String, video_type: String) {
        mPresenter = OrderPresenter()
        mPresenter!!.setView(this)
        val sendVideoCounts = SendVideoCounts()
        sendVideoCounts.videoURL = mVideoURL
        sendVideoCounts.clickSource = "mobile"
        sendVideoCounts.deviceOS = Build.MODEL
        sendVideoCounts.orderAppUserID = userDetails!!.orderAppUser!!.id.toString()
        sendVideoCounts.orderID = mCurrentOrder!!.id.toString()
        sendVideoCounts.trackType = trackType
        sendVideoCounts.videoType = video_type

        mPresenter!!.saveVideoCount(Utils.getInstance()!!.isNetworkAvailable(requireContext()), sendVideoCounts, false)

    }


    /**
     * Only "download" and "share" do anything; an empty or other mode is ignored. A download
     * records a "download"/"highlight" count before fetching.
     */
    private fun startProcess(mode: String) {
        if (!TextUtils.isEmpty(mode)) {
            if (mode == "download") {
                mCurrentProcessMode = "download"
                sendVideoCount("download", "highlight")
                startDownloading()
            } else if (mode == "share") {
                mCurrentProcessMode = "share"
                displayShareSheet()
            }
        }
    }

    /**
     * Without a network it shows an error dialog and stops. In the "download_and_share" mode an
     * existing local file is reported through showVideoNotification instead of being fetched
     * again. Every other mode shows the start message and downloads.
     */
    private fun startDownloading() {
        if (Utils.getInstance()!!.isNetworkAvailable(requireActivity())) {
            if (mCurrentProcessMode == "download_and_share") {
                MessageDialogs.getInstance().showDialog(requireContext(), getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts_share)) { _ ->
                }
                if (TextUtils.isEmpty(filePath)) {
                    downloadVideoFile()
                } else {
                    showVideoNotification(filePath!!)
                }
            } else {
                MessageDialogs.getInstance().showDialog(requireContext(), getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts)) { _ ->
                }
                downloadVideoFile()
            }
        } else {
            MessageDialogs.getInstance().showDialog(requireContext(), getString(R.string.app_name), getString(R.string.msgNetworkError)) { _ ->

            }
        }

    }

    /**
     * On OutOfMemoryError it asks for garbage collection and retries once. A second failure shows
     * errorMsgDownloadMemory. Other throwables propagate.
     */
    private fun downloadVideoFile() {
        try {
            downloadFile()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            try {
                System.gc()
                downloadFile()
            } catch (exp: OutOfMemoryError) {
                showErrorMessage(R.string.errorMsgDownloadMemory)
            }

        }

    }

    /**
     * The URL is passed as stored, since the download client encodes the file name itself. The
     * unencoded originalFileName is what gets passed as the file name.
     */
    private fun downloadFile() {
        // Does nothing when currentOrder is null. The presenter gets the network state, the file
        // name, the stored link, the group name and the order id as a string; results come back
        // through showDownloadPath.
        if (currentOrder != null) {
            val path = mVideoURL

            val id = currentOrder!!.id
            val presenter = DownloadPresenter.getInstance()
            presenter!!.setView(this)
            presenter.downloadFile("GTV", Utils.getInstance()!!.isNetworkAvailable(
                requireContext()), originalFileName, "" + path, currentOrder!!.group_name, id.toString(), false)

        }
    }


    /**
     * The last path segment is URI-encoded before sharing, so "my trip.mp4" becomes
     * "my%20trip.mp4". The text goes to a chooser titled "Share".
     */
    private fun displayShareSheet() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"

        var path = mHighLightVideoURL!!
        val fileName = path.substring(path.lastIndexOf("/") + 1)
        path = path.replace(fileName, Uri.encode(fileName))
        share.putExtra(Intent.EXTRA_TEXT, "" + path)
        startActivity(Intent.createChooser(share, "Share"))
    }

    /**
     * Any returning activity result hides the progress indicator, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideProgressIndicator()
    }

    /**
     * An empty path means the download failed and gives a failure notification with id 0. A
     * success gives id 2020 with the path and sets filePath, which blocks another download and
     * routes highlight playback to the file. Notifications are skipped while the fragment is
     * detached.
     */
    override fun showDownloadPath(path: String, showDialog: Boolean) {
        if (path.isEmpty()) {
            if (activity != null) {
                AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed), null, activity, 0)
            }
        } else {
            if (activity != null) {
                AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded), path, activity, 2020)
            }
            filePath = path
        }
    }

    /**
     * Order details are not used by this screen.
     */
    override fun setOrderInformation(orderInfo: OrderInfo) {

    }

    /**
     * Same outcome as showDownloadPath, but without the detached check, so activity can be null
     * here.
     */
    override fun showVideoNotification(path: String) {
        if (path.isEmpty()) {
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed), null, activity, 0)
        } else {
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded), path, activity, 2020)
            filePath = path
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The metadata read can block on the network, so it runs on a separate thread and hands its
     * result to handler. METADATA_KEY_DURATION is in milliseconds. On IllegalArgumentException
     * (also a missing duration, which parseLong rejects) or IOException the duration label is left
     * unchanged.
     */
    private fun calculateVideoTimeDuration() {
        if (mHighLightVideoURL != null) {
            Thread {
                try {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    mediaMetadataRetriever.setDataSource(mHighLightVideoURL, HashMap<String, String>())
                    val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                    val timeInMillisec = java.lang.Long.parseLong(duration)
                    mediaMetadataRetriever.release()
                    val time = convertMillieToHMmSs(timeInMillisec)

                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putString("duration", time)
                    msg.data = bundle
                    handler.sendMessage(msg)

                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    companion object {
        private const val TAG = "VideoPlayerActivity"
        private var instance: KeepsakeVideoFragment? = null

        /**
         * Creates the fragment lazily and keeps it in the companion, so every caller gets the same
         * object until the process ends.
         */
        fun getInstance(): KeepsakeVideoFragment {
            if (instance == null) {
                instance = KeepsakeVideoFragment()
            }
            return instance!!
        }

        /**
         * Splits the time into fields. For 3725000 ms there are 3725 seconds, which gives minute
         * 62 % 60 = 2, hour 1 and seconds 5, so the result is "01:02:05". For 65000 ms the hour is
         * 0, so only "01:05" is returned. The % 24 drops whole days from the hour field.
         */
        fun convertMillieToHMmSs(millie: Long): String {
            var seconds = millie / 1000
            val minute = seconds / 60 % 60
            val hour = seconds / (60 * 60) % 24
            seconds %= 60
            return if (hour > 0) {
                String.format("%02d:%02d:%02d", hour, minute, seconds)

            } else {
                String.format("%02d:%02d", minute, seconds)

            }
        }
    }


}
