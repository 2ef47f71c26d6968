/*
 * Lists the documents attached to the current order and lets the user open, upload or delete them.
 * Loading, uploading and deleting each use a new DocumentPresenter, and every reply comes back to
 * setApiResult. A DocumentCallResult rebuilds the numbered list. Any other result ends an upload
 * or delete and reloads the list. Opening a document asks for storage permission, then opens a
 * copy already in the order's local folder or asks DownloadPresenter to fetch it, which reports
 * back through showDownloadPath. The newDocument flag decides whether a reply's message is shown
 * before the reload.
 */
package com.pelbera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;

import androidx.core.content.FileProvider;

import com.PelbeRa.GTV.customcontrolls.ExButton;
import com.caltezo.customcontrolls.ExTextView;
import com.caltezo.listeners.IDialogListener;
import com.caltezo.permissions.StoragePermission;
import com.caltezo.permissions.onPermissionListener;
import com.caltezo.util.MessageDialogs;
import com.PelbeRa.GTV.util.Utils;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.DocumentAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.Constants;
import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_data.PVDocument;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.app_presenter.DocumentPresenter;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.ResultView;
import com.pelbera.listeners.OnSelectListener;

import java.io.File;
import java.util.Locale;

public class DocumentActivity extends BaseActivity implements ResultView, DownloadView {

	/**
	 * Document last tapped to open, or confirmed for deletion; startDownloadProcess reads this
	 * field rather than taking a parameter, so it must be set before the permission callback runs.
	 */
	private PVDocument mDocument;
	/**
	 * Replaced whenever a document list result arrives.
	 */
	private ExCollection<PVDocument> mDocuments;
	private DocumentAdapter mDocumentAdapter;
	private AbsListView listViewDocuments = null;
	private PreferenceKeeper mPreferences;
	/**
	 * True from the start of an upload until setApiResult handles the next non-list result;
	 * selecting or deleting clears it so those replies reload silently.
	 */
	private boolean newDocument;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		setBranding();
		listViewDocuments = (AbsListView)findViewById(R.id.listViewDocuments);
		mPreferences = PreferenceKeeper.getInstance(this);
		setData();

		// Only an admin with the "IS_GOING_ON_TRIP" preference set sees the upload button and
		// delete hint; everyone else has both made INVISIBLE, which keeps their layout space.
		if (getUserDetails().getOrderAppUser().isAdmin()) {
			if(APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP")){
				findViewById(R.id.textViewDeleteMessage).setVisibility(View.VISIBLE);
				findViewById(R.id.btnAddDocument).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.textViewDeleteMessage).setVisibility(View.INVISIBLE);
				findViewById(R.id.btnAddDocument).setVisibility(View.INVISIBLE);
			}
			
		}
		else{
			findViewById(R.id.textViewDeleteMessage).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnAddDocument).setVisibility(View.INVISIBLE);
		}
		setListeners();
	}

	@Override
	public void setUI() {

	}

	@Override
	public void setListeners() {
		// Clicks are handled by onClick below.
		findViewById(R.id.btnAddDocument).setOnClickListener(this);
		
	}

	@Override
	public void setData() {
		DocumentPresenter mPresenter = new DocumentPresenter();
		mPresenter.setView(this);
		// The list arrives later in setApiResult as a DocumentCallResult.
		mPresenter.getDocuments(Utils.getInstance().isNetworkAvailable(this), getCurrentOrder().getId());
	}

	@Override
	public void setBranding() {
		// Branding colours apply only once brand settings exist; otherwise the layout's own
		// colours stay.
		if(AppCommon.BRAND_SETTINGS != null){
			setActionBarTitle(getString(R.string.documents), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
			setBackgroundViewColor(findViewById(R.id.layoutMain),  AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
			setTextViewTextColor(((ExTextView)findViewById(R.id.textViewDeleteMessage)), AppCommon.BRAND_SETTINGS.getAccount_settings().getText_color_of_delete_message());
			ExButton mButton = (ExButton)findViewById(R.id.btnAddDocument);
			setButtonColor(mButton, AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
			setButtonTextColor(mButton, AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
		}
	}

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btnAddDocument:
			uploadDocument();
			break;
		}
	}

	/**
	 * Accepts a file when its name ends in one of the listed extensions, in any case.
	 */
	private boolean validateFileType(File selectedFile){
		boolean isFound = false;
		// Lower-casing with Locale.ROOT gives the same result on any device locale, so
		// "Budget.XLSX" becomes "budget.xlsx" and matches; only the name is checked, never the
		// contents.
		String name = selectedFile.getName().toLowerCase(Locale.ROOT);
		if(name.endsWith(".doc")){
			isFound = true;
		}
		else if(name.endsWith(".txt")){
			isFound = true;
		}
		else if(name.endsWith(".docx")){
			isFound = true;
		}
		else if(name.endsWith(".pdf")){
			isFound = true;
		}
		else if(name.endsWith(".xls")){
			isFound = true;
		}
		else if(name.endsWith(".xlsx")){
			isFound = true;
		}
		else{
			isFound = false;
		}
		return isFound;
	}
	
		/**
		 * Opens a file chooser; a picked file with an accepted extension is uploaded, any other
		 * file shows an upload error.
		 */
		private void uploadDocument() {
		new ChooserDialog()
			    .with(this)
			    .withStartFile(null)
			    .withChosenListener(new ChooserDialog.Result() {
			        @Override
			        public void onChoosePath(String path, File pathFile) {
			        		if (validateFileType(pathFile)) {
								try {
									uploadDocument(pathFile);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									System.gc();
									try {
										uploadDocument(pathFile);
									} catch (OutOfMemoryError e1) {
										e1.printStackTrace();
										showErrorMessage("Cannot upload the document.");
									}

								}
						}
			        else
			        	showErrorMessage(R.string.msg_file_upload_error);
			        }
			    })
			    .build()
			    .show();
	}
	
	private void uploadDocument(File mFile){
		// Set before the request so setApiResult shows the server's message for this upload before
		// reloading.
		newDocument = true;
		DocumentPresenter mPresenter = new DocumentPresenter();
		mPresenter.setView(this);
		mPresenter.uploadDocument(Utils.getInstance().isNetworkAvailable(getBaseContext()), mFile, getCurrentOrder().getId());
	}
	
	@Override
	public void setApiResult(Object mResult) {
		// A document list rebuilds the screen; every other result is treated as the outcome of an
		// upload or delete.
		if (mResult instanceof DocumentCallResult) {
			DocumentCallResult mDocumentResult = (DocumentCallResult) mResult;
			if (mDocumentResult != null) {
				mDocuments = mDocumentResult.getData();
				// Numbers are one-based because count is raised before use: three documents get
				// "1.", "2." and "3.".
				int count = 0;
				while (count < mDocuments.size()) {
					PVDocument document = mDocuments.get(count);
					count += 1;
					document.setNumber(String.valueOf(count) + ".");
				}
				// A new adapter is made for each list, so the select listener has to be attached
				// again each time.
				mDocumentAdapter = new DocumentAdapter(getActivity(), mDocuments);
				listViewDocuments.setAdapter(mDocumentAdapter);
				mDocumentAdapter.setOnSelectListener(new OnSelectListener() {

					@Override
					public void select(Object mObject) {
						// Stored before asking permission because startDownloadProcess reads
						// mDocument once the permission callback fires.
						mDocument = (PVDocument) mObject;
						newDocument = false;
						StoragePermission mPermission = new StoragePermission();
						mPermission.setContext(getActivity());
						mPermission.setListener(new onPermissionListener() {

							@Override
							public void onPermissionGranted(boolean isGranted) {
								startDownloadProcess();
							}
						});
						mPermission.request();
					}

					@Override
					public void delete(Object mObject) {
						newDocument = false;
						// Deletion follows the same admin and trip rule as the upload button; for
						// anyone else a delete tap does nothing.
						if (getUserDetails().getOrderAppUser().isAdmin()) {
							if(APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP")){
							
								// The dialog title is the app name, replaced by a fixed title for
								// two LOGIN_SCREEN values.
								String mAppName = getString(R.string.app_name);
								if (APP_GTV.getPreferences().getString("LOGIN_SCREEN").compareTo("fj") == 0) {
									mAppName = "Sunrise Travel";
								} else if (APP_GTV.getPreferences().getString("LOGIN_SCREEN").compareTo("mci") == 0) {
									mAppName = "Harmony Tours Group";
								}
								MessageDialogs.Companion.getInstance().showDialog(DocumentActivity.this, mAppName, getString(R.string.questionToDelete), "YES", "NO", new IDialogListener() {

									@Override
									public void onClickOk(boolean isOKClicked) {
										if (isOKClicked) {
											// The document is stored only after YES; the delete
											// reply is not a DocumentCallResult, so it comes back
											// here and reloads the list.
											mDocument = (PVDocument) mObject;
											DocumentPresenter mPresenter = new DocumentPresenter();
											mPresenter.setView(DocumentActivity.this);
											mPresenter.deleteDocument(Utils.getInstance().isNetworkAvailable(getBaseContext()), mDocument.getId());

										}
									}
								});
							}
						}
					}
				});
			} else
				showErrorMessage(R.string.invalid_response);
		} else {
			if (newDocument) {
				newDocument = false;
				// After an upload the server's message is shown and the list reloads when the
				// dialog closes; after a delete the list reloads at once.
				CallResult mCallResult = (CallResult) mResult;
				MessageDialogs.Companion.getInstance().showDialog(DocumentActivity.this, mCallResult.getMessage(), new IDialogListener() {
					
					@Override
					public void onClickOk(boolean isOKClicked) {
						setData();
					}
				});
			} else
				setData();
		}
	}

	public void openDocument(final String mFilePath) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		Uri mUri = FileProvider.getUriForFile(DocumentActivity.this, "com.PelbeRa.GTV.provider", new File(mFilePath));
		String extension = MimeTypeMap.getFileExtensionFromUrl(mUri.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		getContentResolver().getType(mUri);
		if ((extension.equalsIgnoreCase("")) || (type == null)) {
			mIntent.setDataAndType(mUri, "text/*");
		} else {
			mIntent.setDataAndType(mUri, type);
		}
		
		// The read grant lets the chosen viewer app open a URI that points into this app's
		// storage.
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(mIntent, "Choose an Application:"));
	}
	

	@Override
	public void showDownloadPath(String mFilePath, boolean isShowErrorMsg) {
			// The path reported by DownloadPresenter is opened straight away.
			openDocument(mFilePath);
	}

	@Override
	public void showVideoNotification(String message) {
		
		
	}

	
	/**
	 * Looks for a local copy at SD_CARD_PATH + "GTV/" + group name + "_" + order id, so group
	 * "Alps" with id 42 uses folder "GTV/Alps_42"; an existing file opens without any network
	 * call.
	 */
	private void startDownloadProcess(){
		PVDocument mItem = this.mDocument;
		final String mFolderPath = Constants.SD_CARD_PATH + "GTV/"+ getCurrentOrder().getGroup_name()+"_"+getCurrentOrder().getId(); 
		File mFolder = new File(mFolderPath);
		File mLocalFile = new File(mFolder, mItem.getFile_title());
		if(mLocalFile.exists()){
			openDocument(mLocalFile.getPath());
		}
		else{
			try {
				downloadDocument(mItem);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				try {
					System.gc();
					downloadDocument(mItem);
				} catch (OutOfMemoryError e1) {
				
					showErrorMessage("Cannot view the document.");
				}
				
			}
		}
	}
	
	private void downloadDocument(PVDocument mItem){
		DownloadPresenter mPresenter = DownloadPresenter.getInstance();
		mPresenter.setView(this);
		// Passes the same group name and order id that startDownloadProcess uses for its folder;
		// the outcome arrives through showDownloadPath.
		mPresenter.downloadFile("GTV", Utils.getInstance().isNetworkAvailable(this), mItem.getFile_title(), mItem.getFile_path(), getCurrentOrder().getGroup_name(), String.valueOf(getCurrentOrder().getId()), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_document, menu);
		// Returning true shows the inflated menu.
		return true;
	}
}
