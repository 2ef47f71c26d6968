/*
 * Drives the trip's document list on both screen generations as the admin of order 101. Every
 * upload goes through the app's file chooser dialog: refused types show the upload-error message
 * and leave the server's list unchanged, while accepted ones appear on the server and in the
 * reloaded list. checkDocuments takes one screen through showing, opening (download, then a
 * FileProvider view intent), uploading and deleting. It is given the expected first-row prefix and
 * the name of the file to upload. Files are written into the one device storage prepared before
 * each test, which is where the chooser finds them.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PelbeRa.GTV.activities.DocumentActivity;
import com.PelbeRa.GTV.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backend.BackendServer;

/** Job 18: the trip's documents (old and new screens), opened, uploaded and deleted by the admin. */
public class DocumentTest extends AppTestCase {

    @Before
    public void oneDeviceStorage() throws Exception {
        // Runs before every test here, so each one starts with the device folders emptied and the
        // FileProvider reading its roots afresh; deviceFile relies on this for where it writes.
        useOneDeviceStorage();
    }

    @Test
    public void adminOpensUploadsAndDeletesDocuments() throws IOException {
        logIn(ADMIN, ADMIN_PASSWORD);
        // Storage and camera permissions are granted before any screen that touches files is
        // opened.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Old home: the documents dialog uploads a file from the device ...
        HomeActivity home = open(HomeActivity.class);
        // Both files are written before the chooser opens, so its list includes them. The png is
        // refused although "pdf" appears in its name.
        File plan = deviceFile("Seating_plan.doc");
        File scan = deviceFile("pdf_scan.png");
        click(home, R.id.btnTakePictures);
        // The dialog is a fragment tagged "dialog", and its view exists only once the fragment
        // transaction has run, so the wait checks both.
        waitUntil("the documents dialog", () -> dialog(home) != null && dialog(home).getView() != null);
        dialog(home).getView().findViewById(R.id.btnUpload).performClick();
        choose(scan);
        // The refusal needs no wait: the error alert is already the latest dialog when the pick
        // returns.
        assertEquals(home.getString(R.string.msg_file_upload_error), latestMessage());
        // A second pick opens the documents dialog again through the same button.
        click(home, R.id.btnTakePictures);
        waitUntil("the documents dialog", () -> dialog(home) != null && dialog(home).getView() != null);
        dialog(home).getView().findViewById(R.id.btnUpload).performClick();
        choose(plan);
        // Done only when the server lists the file and the result alert is showing; that alert is
        // left open.
        waitUntil("the upload's message", () -> BackendServer.model().documentNames(101).contains(plan.getName())
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // ... and shows the documents.
        click(home, R.id.btnTakePictures);
        waitUntil("the documents dialog", () -> dialog(home) != null && dialog(home).getView() != null);
        dialog(home).getView().findViewById(R.id.btnView).performClick();
        // The dialog's view button starts the old DocumentActivity, which openNext opens with the
        // app's own intent.
        DocumentActivity old = openNext(DocumentActivity.class);
        // The old screen's first row starts with "1." and two spaces. Rooming_list.pdf is the file
        // this screen then uploads.
        checkDocuments(old, "1.  ", "Rooming_list.pdf");

        // New home: its documents button.
        com.pelbera.activities.HomeActivity newHome = open(com.pelbera.activities.HomeActivity.class);
        click(newHome, R.id.btnTakePictures);
        // The new home starts the new document screen straight from the button, with no dialog,
        // and its first row starts with "1.".
        checkDocuments(openNext(com.pelbera.activities.DocumentActivity.class), "1.", "Menu_plan.xls");
    }

    @Test
    public void otherFileTypesAreRefused() throws IOException {
        logIn(ADMIN, ADMIN_PASSWORD);
        DocumentActivity screen = open(DocumentActivity.class);
        ListView list = screen.findViewById(R.id.listViewDocuments);
        waitUntil("the documents", () -> list.getAdapter() != null);
        // Snapshot of the server's documents for order 101, taken once the list has loaded; every
        // refusal below must leave it equal.
        List<String> before = BackendServer.model().documentNames(101);

        File image = deviceFile("beach.png");
        click(screen, R.id.btnAddDocument);
        choose(image);
        assertEquals(screen.getString(R.string.msg_file_upload_error), latestMessage());
        // One pump of the main looper lets any work the pick posted run before the server's list
        // is compared.
        waitUntil("nothing more", () -> true);
        assertEquals(before, BackendServer.model().documentNames(101));

        // The type goes by the name's extension: letters elsewhere in the name don't count, capitals do.
        File scan = deviceFile("pdf_scan.png");
        File hotels = deviceFile("Hotel_List.PDF");
        click(screen, R.id.btnAddDocument);
        choose(scan);
        assertEquals(screen.getString(R.string.msg_file_upload_error), latestMessage());
        waitUntil("nothing more", () -> true);
        assertEquals(before, BackendServer.model().documentNames(101));
        click(screen, R.id.btnAddDocument);
        choose(hotels);
        // Accepted despite the capital extension, and the server keeps the name with its capitals.
        waitUntil("the upload", () -> BackendServer.model().documentNames(101).contains("Hotel_List.PDF"));
    }

    /** New screen: the extension decides, in any case; "pdf" elsewhere in the name does not. */
    @Test
    public void newScreenChecksTheExtensionInAnyCase() throws IOException {
        logIn(ADMIN, ADMIN_PASSWORD);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        com.pelbera.activities.DocumentActivity screen = open(com.pelbera.activities.DocumentActivity.class);
        ListView list = screen.findViewById(R.id.listViewDocuments);
        waitUntil("the documents", () -> list.getAdapter() != null);
        List<String> before = BackendServer.model().documentNames(101);
        File image = deviceFile("pdf_scan.png");
        File budget = deviceFile("Budget.PDF");
        click(screen, R.id.btnAddDocument);
        choose(image);
        // On the new screen the refusal is read through getApiMessage, not from an alert.
        assertEquals(screen.getString(R.string.msg_file_upload_error), screen.getApiMessage());
        waitUntil("nothing more", () -> true);
        assertEquals(before, BackendServer.model().documentNames(101));

        click(screen, R.id.btnAddDocument);
        choose(budget);
        waitUntil("the upload", () -> BackendServer.model().documentNames(101).contains("Budget.PDF"));
    }

    /**
     * Uses the server's documents for order 101 as the truth for count and order. firstNumber is
     * the text the first row must start with; upload is the name of a file that does not exist yet
     * on the server and is created and uploaded here.
     */
    private void checkDocuments(Activity screen, String firstNumber, String upload) throws IOException {
        ListView list = screen.findViewById(R.id.listViewDocuments);
        List<String> names = BackendServer.model().documentNames(101);
        // Waits for the adapter and for its count to equal the server's number of documents.
        waitUntil("the documents", () -> list.getAdapter() != null && list.getAdapter().getCount() == names.size());
        TextView first = (TextView) row(list, 0).findViewById(R.id.textViewTitle);
        TextView number = (TextView) row(list, 0).findViewById(R.id.textViewNumber);
        // Without a number view only the title is checked, so on such a screen the prefix must be
        // part of the title. For example, "1." followed by the title gives a string that must also
        // end with the server's first name.
        String shown = (number != null ? number.getText() + "" : "") + first.getText();
        assertTrue(shown, shown.startsWith(firstNumber));
        assertTrue(shown, shown.endsWith(names.get(0)));

        // A tap downloads the document into the device folder, then offers the apps to open it.
        row(list, 0).performClick();
        // The first tap has to download before anything is started, so the chooser is awaited.
        Intent chooser = nextStarted("the app chooser");
        Intent view = opened(chooser);
        assertEquals("com.PelbeRa.GTV.provider", view.getData().getAuthority());
        assertTrue(view.getDataString(), view.getDataString().endsWith(names.get(0)));
        // Once on the device, it opens at once, with no download.
        row(list, 0).performClick();
        // No wait here: with the file already on the device the chooser must be started during the
        // click itself.
        Intent again = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("opened from the device", again);
        // Both view intents point at the same content Uri, the one the FileProvider gave for the
        // downloaded file.
        assertEquals(view.getData(), opened(again).getData());

        // The admin uploads a file from the device: the server's message, then the list reloads.
        File file = deviceFile(upload);
        click(screen, R.id.btnAddDocument);
        choose(file);
        waitUntil("the upload's message", () -> BackendServer.model().documentNames(101).contains(upload)
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The result alert is confirmed before the list is expected to grow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One row more than the count read at the start of these checks.
        waitUntil("the list with the upload", () -> list.getAdapter().getCount() == names.size() + 1);

        // ... and deletes one after confirming.
        String deleted = BackendServer.model().documentNames(101).get(0);
        row(list, 0).findViewById(R.id.imageViewDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must show questionToDelete; only its positive button deletes.
        assertEquals(screen.getString(R.string.questionToDelete), Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list without it", () -> !BackendServer.model().documentNames(101).contains(deleted)
                && list.getAdapter().getCount() == names.size());
    }

    private static android.view.View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row for the position, whether or not
        // that row is on screen, with the adapter's own click handling.
        return adapter.getView(position, null, list);
    }

    private static Intent opened(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent as EXTRA_INTENT, and that intent must be a view
        // intent.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    private static File deviceFile(String name) throws IOException {
        // Written under the external storage directory set by useOneDeviceStorage; the contents
        // only make the file non-empty.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("contents of " + name).getBytes("UTF-8"));
        }
        return file;
    }

    /** Picks the file in the file chooser that is showing. */
    private void choose(File file) {
        // The chooser is the latest AlertDialog. Its items are compared with the file's bare name,
        // so they must be plain names.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView files = chooser.getListView();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (file.getName().equals(files.getAdapter().getItem(i))) {
                // A null view is enough for performItemClick; position and id are both the index.
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(file.getName() + " not offered in the chooser");
    }

    private static String latestMessage() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static DialogFragment dialog(Activity screen) {
        // Looks in the framework FragmentManager under the tag "dialog"; the result is null while
        // no such fragment is added.
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
    }
}
