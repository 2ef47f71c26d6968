/*
 * Lists the current order's documents and lets an admin who is going on the trip upload new ones
 * or delete existing ones. Any user can download and open a document. onCreate requests the list.
 * DocumentPresenter answers through setApiResult. A DocumentCallResult rebuilds the list, and any
 * other result is treated as an upload or delete outcome and triggers a reload. The newDocument
 * flag tells an upload result apart from a delete result. Tapping a document first checks storage
 * permission. startDownloadProcess then opens a local copy or starts a download, and
 * showDownloadPath opens the downloaded file.
 */
package com.PelbeRa.GTV.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.adapters.DocumentAdapter;
import com.PelbeRa.GTV.apiclients.apiResults.CallResult;
import com.PelbeRa.GTV.apiclients.apiResults.DocumentCallResult;
import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.constants.AppConstant;
import android.widget.AbsListView;
import com.PelbeRa.GTV.data.PVDocument;
import com.caltezo.listeners.IDialogListener;
import com.pelbera.listeners.OnSelectListener;
import com.PelbeRa.GTV.presenter.DocumentPresenter;
import com.PelbeRa.GTV.presenter.DownloadPresenter;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.DownloadView;
import com.PelbeRa.GTV.view.ResultView;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.util.Locale;

public class DocumentActivity extends BaseActivity implements ResultView, DownloadView {


    private DocumentAdapter mDocumentAdapter;
    /**
     * Holds the list from the latest DocumentCallResult, with numbered titles.
     */
    private ExCollection<PVDocument> mDocuments;
    /**
     * The document last tapped or confirmed for deletion; startDownloadProcess reads it, including
     * when it runs after the permission callback.
     */
    private PVDocument mDocument;
    private PreferenceKeeper mPreferences;
    /**
     * True only between picking a file to upload and receiving that upload's result; it decides
     * whether setApiResult shows the server message before reloading.
     */
    private boolean newDocument;
    private AbsListView listViewDocuments = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setActionBarTitle(getString(R.string.documents));
        listViewDocuments = (AbsListView) findViewById(R.id.listViewDocuments);
        mPreferences = PreferenceKeeper.getInstance(this);
        setData();
        // The add button and the delete hint are shown only to an admin who is going on the trip;
        // delete applies the same check.
        if (mPreferences.getOrderObject().isAdmin() && mPreferences.isGoingOnTrip()) {
            findViewById(R.id.textViewDeleteMessage).setVisibility(View.VISIBLE);
            findViewById(R.id.btnAddDocument).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textViewDeleteMessage).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnAddDocument).setVisibility(View.INVISIBLE);
        }

        setListeners();

    }

    /**
     * Fetches the order's documents; it runs at start and after each upload or delete result.
     */
    private void setData() {
        new DocumentPresenter(this, this).
                getDocumentsByOrderId(mPreferences.getOrderObject().getOrderID());
    }

    private void setListeners() {

        findViewById(R.id.btnAddDocument).setOnClickListener(this);
    }

    @Override
    public void onClick(View viewButton) {
        super.onClick(viewButton);
        if (viewButton.getId() == R.id.btnAddDocument) {
            uploadDocument();
        }
    }

    /**
     * Matching is case-insensitive on the extension: "Report.PDF" becomes "report.pdf" and passes,
     * while "notes.txt" fails; only .doc, .docx, .pdf, .xls and .xlsx are accepted.
     */
    private boolean validateFileType(final File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".doc")) {
            return true;
        } else if (name.endsWith(".docx")) {
            return true;
        } else if (name.endsWith(".pdf")) {
            return true;
        } else if (name.endsWith(".xls")) {
            return true;
        } else if (name.endsWith(".xlsx")) {
            return true;
        } else {
            return false;
        }

    }

    private void uploadDocument() {
        // Opens a file chooser with no start file, and each chosen file is checked by
        // validateFileType before uploading.
        new ChooserDialog().with(this)
                .withStartFile(null)
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        if (validateFileType(pathFile)) {
                            // Set before the upload so its result is recognised as an upload in
                            // setApiResult.
                            newDocument = true;
                            // The order id string of the logged-in user is parsed as an int, and a
                            // non-numeric value throws NumberFormatException.
                            new DocumentPresenter(DocumentActivity.this, getActivity()).
                                    uploadDocument(pathFile, Integer.parseInt(getLoggedInUser().getOrderID()));
                        } else {
                            showErrorMessage(R.string.msg_file_upload_error);
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void setApiResult(Object object) {
        if (object instanceof DocumentCallResult) {
            DocumentCallResult documentCallResult = (DocumentCallResult) object;
            if (documentCallResult != null) {
                mDocuments = documentCallResult.getResult();
                // Titles are numbered from 1: a document named "Plan" at index 0 becomes "1.
                // Plan", with two spaces after the dot.
                for (int i = 0; i < mDocuments.size(); i++) {
                    PVDocument document = mDocuments.get(i);
                    document.setTitle((i + 1) + ".  " + document.getName());
                }
                // A new adapter is built for each result, replacing the previous list.
                mDocumentAdapter = new DocumentAdapter(getActivity(), mDocuments);
                listViewDocuments.setAdapter(mDocumentAdapter);
                mDocumentAdapter.setOnSelectListener(new OnSelectListener() {
                    @Override
                    public void select(Object object) {
                        mDocument = (PVDocument) object;
                        // Clearing the flag here keeps a later non-list result from being treated
                        // as an upload.
                        newDocument = false;
                        // Runtime permission checks apply from Android M; below that, storage
                        // access is granted at install and the download starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                String[] permissions = {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                };
                                ActivityCompat.requestPermissions(getActivity(),
                                        permissions,
                                        AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                            } else {
                                startDownloadProcess();
                            }
                        } else {
                            startDownloadProcess();
                        }
                    }

                    @Override
                    public void delete(Object object) {
                        newDocument = false;
                        // Deletion is offered only to an admin who is going on the trip, and the
                        // request is sent only if the user confirms the dialog.
                        if (mPreferences.getOrderObject().isAdmin() && mPreferences.isGoingOnTrip()) {
                            Utils.getInstance().showDialog(DocumentActivity.this, getString(R.string.app_name), getString(R.string.questionToDelete), "YES", "NO",
                                    new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isSubmit) {
                                            if (isSubmit) {
                                                mDocument = (PVDocument) object;
                                                new DocumentPresenter(DocumentActivity.this, DocumentActivity.this).
                                                        deleteDocument(mDocument.getID(), mDocument.getOrderID());
                                            }
                                        }
                                    });
                        }
                    }
                });
            } else {
                showErrorMessage(R.string.invalid_response);
            }

        } else {
            // For an upload, the server message is shown and the list reloads when the dialog is
            // dismissed; a delete result reloads at once.
            if (newDocument) {
                newDocument = false;
                CallResult requestObject = (CallResult) object;
                Utils.getInstance().showDialog(this, requestObject.getMessage(), new IDialogListener() {
                    @Override
                    public void onClickOk(boolean isSubmit) {
                        setData();
                    }
                });

            } else {
                setData();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE: {
                // Both storage permissions must be granted, and they are read at indexes 0 and 1
                // in the order they were requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                    startDownloadProcess();
                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                            permissions != null && permissions.length > 0) {
                        // When Android will not show a rationale after a denial, which is the
                        // "don't ask again" case, the dialog offers the app's system settings page
                        // instead.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Utils.getInstance().showDialog(this,
                                    getString(R.string.storagepermission),
                                    getString(R.string.permission_denied_writestorage_file),
                                    getString(R.string.yes),
                                    getString(R.string.cancel),
                                    new IDialogListener() {
                                        @Override
                                        public void onClickOk(boolean isSubmit) {
                                            if (isSubmit) {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                intent.setData(uri);
                                                startActivityForResult(intent, AppConstant.PERMISSION_CODES.REQUEST_PERMISSION_SETTING);
                                            }
                                        }
                                    });
                        } else {
                            // When a rationale may be shown and write storage was the first
                            // permission, a retry dialog requests both permissions again.
                            String permission = permissions[0];
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                Utils.getInstance().showDialog(this,
                                        getString(R.string.storagepermission),
                                        getString(R.string.permission_denied_writestorage_file),
                                        getString(R.string.retry),
                                        getString(R.string.cancel),
                                        new IDialogListener() {
                                            @Override
                                            public void onClickOk(boolean isSubmit) {
                                                if (isSubmit) {
                                                    String PERMISSIONS[] = {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                    };
                                                    ActivityCompat.requestPermissions(getActivity(),
                                                            PERMISSIONS,
                                                            AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                return;
            }

        }
    }

    /**
     * Builds a content URI through the app's FileProvider authority and derives the MIME type from
     * the file extension. The URI is opened through an app chooser with read permission granted.
     */
    public void openDocument(String path) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW);

        File file = new File(path);

        Uri docUri = FileProvider.getUriForFile(DocumentActivity.this, "com.PelbeRa.GTV.provider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(docUri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        getContentResolver().getType(docUri);
        if (extension.equalsIgnoreCase("") || mimeType == null) {
            // if there is no extension or there is no definite mimetype, still try to open the file
            intent.setDataAndType(docUri, "text/*");
        } else {
            intent.setDataAndType(docUri, mimeType);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_document, menu);
        return true;
    }


    private void startDownloadProcess() {
        final PVDocument document = mDocument;
        // The local copy lives at FOLDER_PATH/MainTitle_OrderID/name; e.g. main title "Rome",
        // order 42 and "plan.pdf" give FOLDER_PATH/Rome_42/plan.pdf.
        String path = AppConstant.FOLDER_PATH + "/" + mPreferences.getOrderObject().getMainTitle() + "_" + mPreferences.getOrderObject().getOrderID();
        File file = new File(path);
        File destFile = new File(file, document.getName());
        // An existing local copy is opened without downloading again.
        if (destFile.exists()) {
            openDocument(destFile.getPath());
        } else {

            // The finished download reports its path through showDownloadPath, which opens the
            // file.
            new DownloadPresenter(this, getActivity()).downloadFile(document);
        }
    }


    @Override
    public void showDownloadPath(String path, boolean isNewFile) {
        openDocument(path);
    }

    @Override
    public void showVideoNotification(String path) {

    }
}
