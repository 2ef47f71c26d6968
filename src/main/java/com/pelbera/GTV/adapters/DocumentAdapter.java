/*
 * Binds the order's documents to list rows and forwards row taps and delete taps to one
 * OnSelectListener. Each bind stores the current document as the tag of the row and of its delete
 * icon, and the shared click handlers read that tag back. The delete icon is shown only when the
 * stored order marks the user as admin and the user is going on the trip.
 */
package com.PelbeRa.GTV.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.collections.ExCollection;
import com.PelbeRa.GTV.data.PVDocument;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.listeners.OnSelectListener;

/**
 * List adapter for the order's documents. Each row shows the document's title; a tap selects the
 * document (open or download). Admins on the trip also get a delete mark on each row, which asks
 * to delete the document (the host checks the same rule again).
 */
public class DocumentAdapter extends ArrayAdapter<PVDocument> {
    private static final int RESOURCE = R.layout.rowlayout_document;

    private final BaseActivity context;
    private final ExCollection<PVDocument> objects;
    /**
     * May be null; both click handlers then ignore taps.
     */
    private OnSelectListener onSelectListener;

    public DocumentAdapter(BaseActivity context, ExCollection<PVDocument> objects) {
        super(context, RESOURCE, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Click handlers are attached only when a row is inflated, because they read the tag at
        // click time and the tag is refreshed on every bind.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            rowView.setOnClickListener(rowOnClickListener);
            rowView.findViewById(R.id.imageViewDelete).setOnClickListener(deleteOnClickListener);
        }
        PVDocument document = objects.get(position);
        // The tags are reset on each bind so a recycled row reports its current document, not the
        // one it showed before.
        rowView.setTag(document);
        View imageViewDelete = rowView.findViewById(R.id.imageViewDelete);
        imageViewDelete.setTag(document);
        PreferenceKeeper preferences = PreferenceKeeper.getInstance(context);
        // Recomputed on every bind, because a recycled row may still carry the visibility it had
        // for an earlier document.
        imageViewDelete.setVisibility(preferences.getOrderObject().isAdmin() && preferences.isGoingOnTrip() ? View.VISIBLE : View.GONE);
        ExTextView textViewTitle = (ExTextView) rowView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(document.getTitle());
        return rowView;
    }

    private View.OnClickListener rowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onSelectListener != null) {
                // Passes the tagged PVDocument as an Object, so the listener has to cast it.
                onSelectListener.select(view.getTag());
            }
        }
    };

    private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onSelectListener != null) {
                onSelectListener.delete(view.getTag());
            }
        }
    };

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
