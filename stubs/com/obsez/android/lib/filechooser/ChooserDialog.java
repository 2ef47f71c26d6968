/*
 * Replacement for the obsez file chooser (not served): an AlertDialog listing a folder (the start
 * folder, or external storage when none is given), folders first. Tapping ".." or a folder opens
 * it; tapping a file closes the dialog and hands its path and File to the listener.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private String startFile;
    private Result result;
    private AlertDialog dialog;
    private File folder;
    private final List<File> entries = new ArrayList<>();

    public ChooserDialog() {
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        this.startFile = startFile;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        File start = startFile != null ? new File(startFile) : Environment.getExternalStorageDirectory();
        if (start != null && start.isFile()) {
            start = start.getParentFile();
        }
        folder = start;
        dialog = new AlertDialog.Builder(context)
                .setTitle(folder != null ? folder.getPath() : "")
                .setItems(new CharSequence[0], null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return this;
    }

    public ChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        list();
        return this;
    }

    private void list() {
        entries.clear();
        File[] files = folder != null ? folder.listFiles() : null;
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            entries.addAll(Arrays.asList(files));
        }
        final boolean hasParent = folder != null && folder.getParentFile() != null;
        List<String> names = new ArrayList<>();
        if (hasParent) {
            names.add("..");
        }
        for (File file : entries) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        dialog.setTitle(folder != null ? folder.getPath() : "");
        dialog.getListView().setAdapter(new android.widget.ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, names));
        dialog.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                File chosen = hasParent ? (position == 0 ? folder.getParentFile() : entries.get(position - 1))
                        : entries.get(position);
                if (chosen.isDirectory()) {
                    folder = chosen;
                    list();
                } else {
                    dialog.dismiss();
                    if (result != null) {
                        result.onChoosePath(chosen.getAbsolutePath(), chosen);
                    }
                }
            }
        });
    }
}
