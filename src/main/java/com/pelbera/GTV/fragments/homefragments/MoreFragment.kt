/*
 * Shows a panel of fixed links and actions plus a server-supplied list of extra options, and
 * removes itself from the activity when its back arrow or main layout is tapped. onViewCreated
 * runs setUI, setListeners and setData in that order: the first binds the view fields, the second
 * dereferences them, and the third picks which sections show before asking a MorePresenter for the
 * option list. The presenter answers through setMoreInformation, which fills a ListView whose
 * entries open a web link, play a video or open a document. Documents are read from a per-order
 * folder when present; otherwise DownloadPresenter fetches them and calls showDownloadPath, which
 * opens the file through a chooser.
 */
package com.PelbeRa.GTV.fragments.homefragments

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction

import com.PelbeRa.GTV.R
import com.PelbeRa.GTV.activities.InfoAndOptionsActivity
import com.PelbeRa.GTV.activities.LoginActivity
import com.PelbeRa.GTV.activities.TimeRemainigVideoActivity
import com.PelbeRa.GTV.activities.VideoPlayerActivity
import com.PelbeRa.GTV.activities.WhatsNextActivity
import com.pelbera.activities.base.BaseActivity
import com.pelbera.adapters.MoreOptionsAdapter
import com.pelbera.app.AppCommon
import com.pelbera.app_data.Constants
import com.pelbera.app_data.MoreOptions
import com.pelbera.app_data.Options
import com.pelbera.app_data.OptionsData
import com.pelbera.app_presenter.DownloadPresenter
import com.pelbera.app_presenter.MorePresenter
import com.pelbera.app_view.DownloadView
import com.pelbera.app_view.MoreView
import com.pelbera.fragments.BaseHomeFragment as BaseFragment
import com.PelbeRa.GTV.fragments.UserPermissionFragmentDialog
import com.pelbera.listeners.OnSelectListener
import com.caltezo.permissions.StoragePermission
import com.caltezo.permissions.onPermissionListener
import com.caltezo.util.ActivityUtils
import com.PelbeRa.GTV.util.Utils

import java.io.File

import kotlin.jvm.JvmStatic

/**
 * Implements MoreView and DownloadView so both presenters can call back into it, and passes itself
 * as the click listener, so every wired tap arrives in onClick.
 */
class MoreFragment : BaseFragment(), MoreView, DownloadView {
    /**
     * Assigned on each logout tap, both in onClick and inside setLogOutMessageDialogFragment;
     * reading it before the first tap throws UninitializedPropertyAccessException.
     */
    lateinit var logoutDialog: UserPermissionFragmentDialog
    /**
     * These layout fields stay null until setUI binds them; setListeners and setData dereference
     * them with !!, so they must run after setUI.
     */
    private var logout: RelativeLayout? = null
    private var timeRemaining: LinearLayout? = null
    private var timeRemainingVideo: LinearLayout? = null
    private var WhatsComeNext: LinearLayout? = null
    private var appDemo: LinearLayout? = null
    private var isFromHomeLayout: LinearLayout? = null
    private var LayoutVideoModeGoingOnTrip: LinearLayout? = null
    private var LayoutMoreUploadMode: LinearLayout? = null
    /**
     * Registers this fragment as the current one each time its visibility hint changes, as setUI
     * does once the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.setCurrentFragment(this)
    }

    companion object {
        /**
         * Holds one shared instance; the removal transactions in this class target this instance,
         * not whichever MoreFragment received the tap.
         */
        private var instance: MoreFragment? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        @JvmStatic fun getInstance(): MoreFragment {
            if (null == instance)
                instance = MoreFragment()
            return instance!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view!!, savedInstanceState)
        this.setUI()
        this.setListeners()
        this.setData()
    }

    override fun setUI() {
        // The extra options container starts hidden and only becomes visible when
        // setMoreInformation receives at least one button.
        requireView().findViewById<View>(R.id.viewMoreOptions).visibility = View.GONE
        appDemo = requireView().findViewById(R.id.imageViewAppDemo)
        WhatsComeNext = requireView().findViewById(R.id.layoutWhatComesNext)
        timeRemaining = requireView().findViewById(R.id.timeRemaining)
        timeRemainingVideo = requireView().findViewById(R.id.timeRemainingVideo)
        logout = requireView().findViewById(R.id.logout)
        isFromHomeLayout = requireView().findViewById(R.id.isFromHomeLayout)
        LayoutVideoModeGoingOnTrip =
            requireView().findViewById(R.id.LayoutVideoModeGoingOnTrip)
        LayoutMoreUploadMode = requireView().findViewById(R.id.LayoutMoreUploadMode)
        this.setCurrentFragment(this)
    }

    override fun setListeners() {
        appDemo!!.setOnClickListener(this)
        WhatsComeNext!!.setOnClickListener(this)
        timeRemaining!!.setOnClickListener(this)
        timeRemainingVideo!!.setOnClickListener(this)
        requireView().findViewById<View>(R.id.PreserveYourFamily).setOnClickListener(this)
        requireView().findViewById<View>(R.id.performanceGroup).setOnClickListener(this)
        requireView().findViewById<View>(R.id.popularTravel).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutphotoMozafix).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutphotoMozafixVideo).setOnClickListener(this)
        requireView().findViewById<View>(R.id.backArrow).setOnClickListener(this)
        logout!!.setOnClickListener(this)

        // Tapping the main layout closes the panel with the same animations and transition as the
        // back arrow.
        requireView().findViewById<View>(R.id.mainLayout).setOnClickListener { view ->
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.animation_up,
                    R.anim.animation_down
                )
                .remove(MoreFragment.getInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit()
        }
    }

    override fun setData() {
        // Visibility by case: with IS_FOLLOWING_FROM_HOME set, only the upload layout shows;
        // otherwise with show_screen "photo_gallery" the video-mode layout shows and the upload
        // layout hides, leaving isFromHomeLayout at its layout default; otherwise admins lose the
        // home and video-mode layouts while non-admins see only the upload layout.
        if (application!!.preferences.isSet("IS_FOLLOWING_FROM_HOME")) {
            isFromHomeLayout!!.visibility = View.GONE
            LayoutVideoModeGoingOnTrip!!.visibility = View.GONE
            LayoutMoreUploadMode!!.visibility = View.VISIBLE
        } else if (userDetails!!.show_screen == "photo_gallery" && !application!!.preferences.isSet("IS_FOLLOWING_FROM_HOME")) {
            LayoutVideoModeGoingOnTrip!!.visibility = View.VISIBLE
            LayoutMoreUploadMode!!.visibility = View.GONE
        } else {
            if (userDetails!!.orderAppUser.isAdmin) {
                isFromHomeLayout!!.visibility = View.GONE
                LayoutVideoModeGoingOnTrip!!.visibility = View.GONE
            } else {
                LayoutVideoModeGoingOnTrip!!.visibility = View.GONE
                LayoutMoreUploadMode!!.visibility = View.VISIBLE
                isFromHomeLayout!!.visibility = View.GONE
            }
        }

        // Runs after the visibility choice, so the asynchronous option list never races with these
        // layout changes.
        this.getMoreOptions()
    }

    /**
     * Builds a new presenter on each call and passes the current network state and the user's
     * order; the answer comes back through setMoreInformation.
     */
    private fun getMoreOptions() {
        val morePresenter = MorePresenter()
        morePresenter.setView(this)
        morePresenter.getMoreInformation(
            Utils.getInstance()!!.isNetworkAvailable(requireContext()),
            userDetails!!.order, false
        )
    }

    /**
     * The base class handles the tap first; ids not listed below do nothing more here.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.performanceGroup -> {
                Utils.getInstance()!!.openWebURL("https://www.performance.example/", requireActivity())
            }
            R.id.PreserveYourFamily -> {
                Utils.getInstance()!!.openWebURL("https://www.keepsake.example/", requireActivity())
            }
            R.id.layoutphotoMozafixVideo, R.id.layoutphotoMozafix -> {
                Utils.getInstance()!!.openWebURL("https://www.tiles.example/", requireActivity())
            }
            R.id.timeRemaining -> ActivityUtils.getInstance()
                .callIntentFlip(InfoAndOptionsActivity::class.java, activity as AppCompatActivity?)
            // Acts only under the same condition that makes setData show the video-mode layout; in
            // any other state the tap is ignored.
            R.id.timeRemainingVideo -> if (userDetails!!.show_screen == "photo_gallery" && !application!!.preferences.isSet(
                    "IS_FOLLOWING_FROM_HOME"
                )
            ) {
                ActivityUtils.getInstance().callIntentFlip(
                    TimeRemainigVideoActivity::class.java,
                    activity as AppCompatActivity?
                )
            }
            R.id.layoutWhatComesNext -> ActivityUtils.getInstance()
                .callIntentFlip(WhatsNextActivity::class.java, activity as AppCompatActivity?)
            R.id.logout -> {
                // A new dialog and listener are built on every tap; the listener dismisses
                // whatever logoutDialog holds when it fires, which is the latest dialog.
                logoutDialog = setLogOutMessageDialogFragment()
                logoutDialog.show(requireFragmentManager(), "LogOut")
            }
            // Passes the brand's demo link to VideoPlayerActivity under the VIDEO_URL key, the
            // same key the option list uses for video files.
            R.id.imageViewAppDemo -> {
                val bundle = Bundle()
                bundle.putString(
                    "VIDEO_URL",
                    AppCommon.BRAND_SETTINGS.account_settings.app_demo_link
                )
                ActivityUtils.getInstance()
                    .callIntent(VideoPlayerActivity::class.java, activity, bundle)
            }
            R.id.backArrow -> requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.animation_up,
                    R.anim.animation_down
                )
                .remove(MoreFragment.getInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit()
        }
    }

    private fun setLogOutMessageDialogFragment(): UserPermissionFragmentDialog {
        // The listener is also stored in logoutDialogListener and replaced each time a dialog is
        // built.
        logoutDialogListener = object : UserPermissionFragmentDialog.OnMessageDialogListener {
            override fun onMessageAction(isOK: Boolean) {
                // Logout sets LOGIN_STATUS to true and clears the video details,
                // currentOrder and ORDER_INFO before LoginActivity is started as the top task.
                if (isOK) {
                    logoutDialog.dismiss()
                    application!!.preferences["LOGIN_STATUS"] = true
                    requireActivity().finish()
                    application!!.preferences.setVideoDetails(null)
                    currentOrder = null
                    application!!.preferences["ORDER_INFO"] = null
                    ActivityUtils.getInstance()
                        .callAndMakeTopIntent(LoginActivity::class.java, activity)
                } else logoutDialog.dismiss()
            }
        }

        // A fresh dialog carries the confirmation text; the listener above reads logoutDialog when
        // it fires, so it acts on the dialog stored at that moment.
        logoutDialog = UserPermissionFragmentDialog.newInstance("Are you sure you want to logout?")
        logoutDialog.setOnMessageDialogListener(logoutDialogListener)
        return logoutDialog
    }

    var logoutDialogListener: UserPermissionFragmentDialog.OnMessageDialogListener? = null

    override fun setBranding() {

    }

    override fun setMoreInformation(moreOptions: MoreOptions) {
        // Responses that arrive while the fragment is not visible are dropped, so nothing touches
        // a hidden or detached view.
        if (isVisible) {
            // An empty button list hides the container; more_buttons itself must not be null or
            // the !! throws.
            if (moreOptions.data!!.more_buttons!!.size > 0) {
                if (view != null && requireView().findViewById<View?>(R.id.viewMoreOptions) != null)
                    requireView().findViewById<View>(R.id.viewMoreOptions).visibility = View.VISIBLE
                val optionsData: OptionsData? = moreOptions.data
                val MoreOptionList = requireView().findViewById<ListView>(R.id.MoreOptionList)
                val moreOptionsAdapter =
                    MoreOptionsAdapter((activity as BaseActivity?)!!, optionsData!!.more_buttons!!)
                MoreOptionList.adapter = moreOptionsAdapter
                moreOptionsAdapter.setOnSelectListener(object : OnSelectListener {
                    override fun select(`object`: Any) {
                        val options = `object` as Options
                        // A non-empty link takes precedence over any file fields, so an entry with
                        // both opens the link.
                        if (!TextUtils.isEmpty(options.link)) {
                            var link = options.link
                            if (!link!!.contains("http"))
                                link = "http://$link"

                            Utils.getInstance()!!.openWebURL(link, activity!!)
                        } else {
                            // File types are compared case-insensitively, so MP4 or Mov also go to
                            // the video player with file_path as the video URL; every other type
                            // goes to the document flow. A null file_type throws here.
                            if (options.file_type!!.equals(
                                    "mp4",
                                    ignoreCase = true
                                ) || options.file_type!!
                                    .equals("mov", ignoreCase = true)
                            ) {
                                val bundle = Bundle()
                                bundle.putString("VIDEO_URL", options.file_path)
                                ActivityUtils.getInstance()
                                    .callIntent(VideoPlayerActivity::class.java, activity, bundle)
                            } else openDocumentWithPermission(options)
                        }
                    }

                    override fun setDocumentPublic(any: Any?) {
                        TODO("Not yet implemented")
                    }

                    override fun addFolder(`object`: Any) {

                    }

                    override fun delete(`object`: Any) {

                    }
                })
            } else if (view != null)
                requireView().findViewById<View>(R.id.viewMoreOptions).visibility = View.GONE
        }
    }

    /**
     * On API 33 and above the download starts with no storage permission request; below that, the
     * permission callback starts it.
     */
    fun openDocumentWithPermission(options: Options) {
        if (Build.VERSION.SDK_INT >= 33)
            startDownloadProcess(options)
        else {
            val storagePermission = StoragePermission()
            storagePermission.context = activity as Activity?
            storagePermission.setListener(object : onPermissionListener {
                override fun onPermissionGranted(isGranted: Boolean) {
                    startDownloadProcess(options)
                }
            })
            storagePermission.request()
        }
    }

    private fun startDownloadProcess(options: Options) {
        // Without a current order there is no folder to look in, so nothing happens.
        if (currentOrder != null) {
            // The folder is SD_CARD_PATH + "GTV/" + group name + "_" + order id; for group Alps
            // and id 42 it ends in GTV/Alps_42, and the file name is appended inside it.
            val path = (Constants.SD_CARD_PATH + "GTV/"
                    + currentOrder!!.group_name + "_" + currentOrder!!.id)
            val documentFolder = File(path)
            val documentFile = File(documentFolder, options.file_name)
            // A file already on disk is opened at once, skipping the download.
            if (documentFile.exists())
                openDocument(documentFile.path)
            else {
                // An OutOfMemoryError during the download is retried once after a collection
                // request; a second failure only shows an error message.
                try {
                    downloadDocument(options)
                } catch (outOfMemoryError: OutOfMemoryError) {
                    outOfMemoryError.printStackTrace()
                    // retry once after asking for a garbage collection
                    try {
                        System.gc()
                        downloadDocument(options)
                    } catch (e: OutOfMemoryError) {
                        showErrorMessage("Cannot view the document.")
                    }
                }
            }
        }
    }

    /**
     * Calls nothing when there is no current order, matching the guard in startDownloadProcess.
     */
    private fun downloadDocument(options: Options) {
        if (currentOrder != null) {
            val order_id = currentOrder!!.id
            // The presenter is shared, and setting this fragment as its view makes the finished
            // download call showDownloadPath here.
            val downloadPresenter = DownloadPresenter.getInstance()
            downloadPresenter!!.setView(this)
            val cw = ContextWrapper(context)
            val directory: File? = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            // Passes the folder name GTV, the network state, the file name, the remote path, the
            // order's group name and its id as text, mirroring the group_id folder naming that
            // startDownloadProcess checks.
            downloadPresenter.downloadFile(
                "GTV",
                Utils.getInstance()!!.isNetworkAvailable(requireContext()),
                options.file_name,
                options.file_path,
                currentOrder!!.group_name!!,
                order_id.toString(),
                true
            )
        }
    }

    /**
     * Builds a content URI through FileProvider; getUriForFile throws IllegalArgumentException if
     * the file lies outside the paths configured for that authority.
     */
    fun openDocument(path: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(path)
        val photoURI: Uri = FileProvider.getUriForFile(
            requireContext(),
            "com.PelbeRa.GTV.provider",
            file
        )
        var type: String? = null
        // The extension is read from the URI string and mapped to a MIME type; for report.pdf the
        // extension pdf maps to application/pdf.
        val ext: String = MimeTypeMap.getFileExtensionFromUrl(photoURI.toString())
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (ext.equals("", ignoreCase = true) || type == null)
            intent.setDataAndType(photoURI, "text/*")
        else
            intent.setDataAndType(photoURI, type)


        // Lets the chosen app read the content URI; without the grant it could not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "Choose an Application:"))
    }


    /**
     * Every finished download is opened directly, whatever showDialog says.
     */
    override fun showDownloadPath(path: String, showDialog: Boolean) {
        openDocument(path)
    }

    override fun showVideoNotification(path: String) {

    }
}
