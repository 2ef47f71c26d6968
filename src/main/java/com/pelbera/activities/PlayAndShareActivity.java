/*
 * Shows one video, given by URL and mode in the launching intent, and lets the user play it,
 * download it, share it to a social network or open a disc-order page. onCreate takes the file
 * name from the URL. setVideoPath then looks for a copy already saved in a folder named after the
 * current order's group name and id. The resulting filePath is shared state: play prefers it,
 * download is refused when it is set, and sharing uses it. Download and share first request
 * storage permission and then go through startProcess. The DownloadPresenter singleton reports
 * back through showDownloadPath or showVideoNotification, and both store the saved path in
 * filePath.
 */
package com.pelbera.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.listeners.IDialogListener;
import com.PelbeRa.GTV.logger.Log;
import com.caltezo.permissions.StoragePermission;
import com.caltezo.permissions.onPermissionListener;
import com.caltezo.util.ActivityUtils;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.OrderView;
import com.pelbera.fragments.ShareDialogFragment;
import com.pelbera.socialmedia.BaseSocialMedia;
import com.pelbera.socialmedia.OnSocialLoginListener;
import com.pelbera.socialmedia.SocialMedia;
import com.pelbera.socialmedia.SocialMediaFactory;
import com.pelbera.viewholders.PlayAndShareViewHolder;

import java.io.File;

public class PlayAndShareActivity extends BaseActivity implements OrderView,DownloadView, ShareDialogFragment.OnSharedDialogSelectionListener {

	private OrderPresenter mPresenter;
	private PlayAndShareViewHolder mHolder;
	/**
	 * mCurrentProcessMode is set by startProcess to "share" or "download", and startDownloading
	 * switches on it.
	 */
	private String mVideoURL, mVideoMode, mCurrentProcessMode;
	/**
	 * Both names hold the URL's last path segment. fileName locates the local copy, while
	 * originalFileName is passed to the download and share calls.
	 */
	private String originalFileName, fileName;
	/**
	 * Null when no local copy is known. Set by setVideoPath and replaced by each successful
	 * download callback.
	 */
	private String filePath;
	private Order mCurrentOrder;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_and_share);
		setUI();
		setBranding();
		setListeners();
		// Read before setVideoPath runs, because the folder name is built from this order.
		mCurrentOrder = APP_GTV.getPreferences().getUserDetails().getOrder();
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVideoURL = bundle.getString("VIDEO_URL");
			// For "a/b/trip.mp4" the last slash is at index 3, so the substring is "trip.mp4".
			// With no slash, -1 + 1 gives 0 and the whole string is kept.
			final int slash = mVideoURL.lastIndexOf("/");
			mVideoMode = bundle.getString("VIDEO_MODE");
			fileName = mVideoURL.substring(slash + 1, mVideoURL.length());
			originalFileName = mVideoURL.substring(slash + 1, mVideoURL.length());
		}
		mPresenter = new OrderPresenter();
		mPresenter.setView(this);

		// An exact "full" match hides download and share, leaving only play and disc ordering.
		if (mVideoMode.compareTo("full") == 0) {
			mHolder.getBtnDownload().setVisibility(View.GONE);
			mHolder.getBtnShare().setVisibility(View.GONE);
		}
		// Runs last, since it needs both fileName and mCurrentOrder.
		setVideoPath();
	}

	private void setVideoPath() {
		if(mCurrentOrder != null){
			// For group "Alps" and id 42 this yields FOLDER_PATH + "/Alps_42".
			String folder_path = AppConstant.FOLDER_PATH + "/" + mCurrentOrder.getGroup_name() + "_" + mCurrentOrder.getId();
			final File folder = new File(folder_path);
			folder.mkdirs();
			final File file = new File(folder, fileName);
			// filePath is set only when the file is already on disk, so a first visit leaves it
			// null and downloading stays possible. When there is no order, the field keeps its
			// default null.
			if (file.exists()) {
				filePath = file.getPath();
			} else {
				filePath = null;
			}
		}
	}

	@Override
	public void setUI() {
		mHolder = new PlayAndShareViewHolder(this);
	}

	@Override
	public void setListeners() {
		findViewById(R.id.btnPlay).setOnClickListener(this);
		findViewById(R.id.btnDownload).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnOrderDVD).setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setBranding() {
		// Without loaded brand settings the layout's own colors stay. Otherwise all four buttons
		// get the same button and text color pair.
		if(AppCommon.BRAND_SETTINGS != null) {
			setActionBarTitle(getString(R.string.videooptions), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
			setBackgroundViewColor(findViewById(R.id.layoutMain), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());

			setButtonColor(mHolder.getBtnPlay(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
			setButtonTextColor(mHolder.getBtnPlay(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());

			setButtonColor(mHolder.getBtnDownload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
			setButtonTextColor(mHolder.getBtnDownload(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());

			setButtonColor(mHolder.getBtnShare(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
			setButtonTextColor(mHolder.getBtnShare(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());

			setButtonColor(mHolder.getBtnOrderDvd(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
			setButtonTextColor(mHolder.getBtnOrderDvd(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());

		}
	}

	private void startProcess(final String mode) {
		// A null or empty mode does nothing, and any value other than the two cases is ignored.
		if (!TextUtils.isEmpty(mode)) {
			switch (mode) {
				case "share":
					mCurrentProcessMode = "share";
					showShareDialog();
					break;

				case "download":
					mCurrentProcessMode = "download";
					startDownloading();
					break;
			}
		}
	}

	private void startDownloading(){

		/* If network is off then show the proper error, otherwise start the download */

		if (Utils.getInstance().isNetworkAvailable(getActivity())) {



			// "download_and_share" shows the local copy's notification when filePath is set and
			// downloads otherwise. Every other mode always downloads.
			switch (mCurrentProcessMode) {
				case "download_and_share":
					// The dialog only informs the user; its OK handler is empty and the download
					// starts without waiting for it.
					MessageDialogs.Companion.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts_share), new IDialogListener() { @Override public void onClickOk(boolean success) {   } });

					if(TextUtils.isEmpty(filePath)){
						downloadVideoFile();
					}else{
						showVideoNotification(filePath);
					}
					break;

				default:
					MessageDialogs.Companion.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msg_VideoDownloadStarts), new IDialogListener() { @Override public void onClickOk(boolean success) {   } });
					downloadVideoFile();
					break;
			}



		} else {
			MessageDialogs.Companion.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), new IDialogListener() { @Override public void onClickOk(boolean success) {   } });
		}
	}

	private void downloadVideoFile() {
		// After an OutOfMemoryError there is one retry following a garbage-collection request. A
		// second failure shows a memory error message instead of throwing.
		try {
			downloadFile();
		} catch (final OutOfMemoryError ex) {
			ex.printStackTrace();
			try {
				System.gc();
				downloadFile();
			} catch (OutOfMemoryError ignored) {
				showErrorMessage(R.string.errorMsgDownloadMemory);
			}
		}
	}

	private void downloadFile() {
		// This local variable hides the OrderPresenter field. The singleton's view is rebound to
		// this activity on every call so its callbacks reach this screen.
		DownloadPresenter mPresenter = DownloadPresenter.getInstance();
		mPresenter.setView(this);
		mPresenter.downloadFile("GTV", Utils.getInstance().isNetworkAvailable(this), originalFileName, mVideoURL, getCurrentOrder().getGroup_name(), String.valueOf(getCurrentOrder().getId()), false);
	}

	private void showShareDialog() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any existing "dialog" fragment is removed in the same transaction, so only one share
		// dialog is shown at a time.
		final Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Recording the transaction lets the back button dismiss the dialog.
		ft.addToBackStack(null);
		// Create and show the dialog.
		ShareDialogFragment.newInstance("video").show(ft, "dialog");
	}

	@Override
	public void onClick(View v) {
		// A fresh permission helper is made on each click. Its listener runs the chosen action
		// from onPermissionGranted.
		final StoragePermission mStoragePermission = new StoragePermission();
		switch (v.getId()) {
			case R.id.btnPlay:
				playVideo();
				break;
			case R.id.btnDownload:
				// Download proceeds only when no local copy is known; otherwise the user gets a
				// message.
				if (TextUtils.isEmpty(filePath)) {
					mStoragePermission.setContext(PlayAndShareActivity.this);
					mStoragePermission.setListener(new onPermissionListener() {
						@Override
						public void onPermissionGranted(final boolean isPermission) {
							startProcess("download");
						}
					});
					mStoragePermission.request();
				} else {
					showErrorMessage("Video already exists.");
				}
				break;
			case R.id.btnShare:
				// Sharing always asks for permission, whether or not a local copy exists.
				mStoragePermission.setContext(PlayAndShareActivity.this);
				mStoragePermission.setListener(new onPermissionListener() {
					@Override
					public void onPermissionGranted(final boolean isPermission) {
						startProcess("share");
					}
				});
				mStoragePermission.request();
				break;
			case R.id.btnOrderDVD:
				orderDVD();
				break;
		}
	}

	private void orderDVD() {
		if (Utils.getInstance().isNetworkAvailable(this)) {
			// The user name is URL-encoded so characters such as spaces or "&" don't break the
			// query string.
			String mUrl = "https://www.dvdorders.example/log_in.php?var1=" + Uri.encode(mCurrentOrder.getUsername()) + "&user_passport=true";
			// The URL carries the user name, so only a notice is logged
			Log.e("DVD_Url", "Opening DVD order page");
			Utils.getInstance().openWebURL(mUrl, PlayAndShareActivity.this);
		} else {
			MessageDialogs.Companion.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), new IDialogListener() { @Override public void onClickOk(boolean success) {   } });
		}
	}

	private void playVideo() {
		// The network check comes first, so playback is refused offline even when a local file
		// exists. When online, the local path is preferred over the remote URL.
		if (Utils.getInstance().isNetworkAvailable(this)) {
			Bundle bundle = new Bundle();

			if (filePath != null && !filePath.isEmpty()) {
				bundle.putString("VIDEO_URL",filePath);
			}else{
				bundle.putString("VIDEO_URL", mVideoURL);
			}
			ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class, PlayAndShareActivity.this, bundle);
		} else {
			MessageDialogs.Companion.getInstance().showDialog(PlayAndShareActivity.this, getString(R.string.app_name), getString(R.string.msgNetworkError), new IDialogListener() { @Override public void onClickOk(boolean success) {   } });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mBaseSocialMedia stays null until a network is picked. Forwarding the result lets its
		// login flow finish, and the progress indicator is hidden in every case.
		if (mBaseSocialMedia != null) {
			mBaseSocialMedia.onActivityResult(requestCode, resultCode, data);
		}
		hideProgressIndicator();
	}

	@Override
	public void setOrderInformation(OrderInfo orderInfo) {

	}

	@Override
	public void showDownloadPath(String url, boolean hasToSendTelemetry) {
		// A null or empty path gives a failure notification with number 0. A real path gives the
		// success notification with 2020 and becomes filePath, so later play and share use it and
		// download reports that the video exists.
		if (url == null || url.length() == 0) {
			AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed), null, getActivity(), 0);
		} else {
			AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded), url, getActivity(), 2020);
			filePath = url;
		}
	}

	@Override
	public void showVideoNotification(String downloadUrl) {
		// Handles paths the same way as showDownloadPath. startDownloading also calls it directly
		// when a local file is already known.
		if (downloadUrl == null || downloadUrl.length() == 0) {
			AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed), null, getActivity(), 0);

		} else {
			AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded), downloadUrl, getActivity(), 2020);
			filePath = downloadUrl;
		}
	}

	/**
	 * Replaced on each social selection and read by onActivityResult and the login listener.
	 */
	private BaseSocialMedia mBaseSocialMedia;

	@Override
	public void onSocialMediaSelected(String mSelectedMedia) {

		/**
		 * Facebook sharing needs the video to be downloaded first
		 */
		if (mSelectedMedia.compareTo("facebook") == 0) {
			// Only Facebook requires a local copy. Other networks go ahead and fall back to the
			// remote URL.
			if (TextUtils.isEmpty(filePath)) {
				showErrorMessage("Please download video first.");
				return;
			}
		}

		// The factory context is set before each lookup, and the listener is registered before
		// login so the login callback comes back here.
		SocialMediaFactory.getInstance().setContext(getActivity());
		mBaseSocialMedia = SocialMediaFactory.getInstance().getSocialMedia(mSelectedMedia);
		mBaseSocialMedia.setSocialLoginListener(socialMediaListener);
		mBaseSocialMedia.login();
	}

	private OnSocialLoginListener socialMediaListener = new OnSocialLoginListener() {

		@Override
		public void onSocialLogin(SocialMedia mSocialMedia) {
			hideProgressIndicator();

			StringBuilder groupTravelVideos = new StringBuilder();
			groupTravelVideos.append("#ExampleClips");


			mSocialMedia.setScreenMode(getUserDetails().getShow_screen());
			// The provider name is compared case-insensitively. Twitter always gets the remote
			// URL, while other providers get the local file when one exists and the remote URL
			// otherwise.
			if (mSocialMedia.getProvider().toLowerCase().compareTo("twitter") == 0) {
				mSocialMedia.setImage(mVideoURL);
			} else {
				if (!TextUtils.isEmpty(filePath)) {
					mSocialMedia.setImage(filePath);
				} else {
					mSocialMedia.setImage(mVideoURL);
				}
			}
			// The Twitter credentials come from string resources and are attached for every
			// provider.
			mSocialMedia.setTwitterConsumerKey(getString(R.string.twitter_consumerKey));
			mSocialMedia.setTwitterConsumerSecret(getString(R.string.twitter_consumerSecrete));
			// The share carries the hashtag text, a fixed link, the original file name, the video
			// mode and the current order.
			mBaseSocialMedia.shareVideo(groupTravelVideos.toString(), mSocialMedia, "https://www.videoshare.example", originalFileName, mVideoMode,mCurrentOrder);
		}
	};
}
