/*
 * Fills an ArrayAdapter's rows with each PVDocument's number and title, both coloured from the
 * brand settings. Click listeners are attached once, when a row is inflated. Every bind stores the
 * row's document in the tags of the row area and the delete icon, so a recycled row reports its
 * current document. Whether the delete icon shows is worked out again on every bind from the
 * user's admin flag and the trip flag.
 */
package com.pelbera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.PelbeRa.GTV.collections.ExCollection;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.PVDocument;
import com.pelbera.listeners.OnSelectListener;

/**
 * List of the order's documents: number and title per row. A tap asks the listener to open the
 * document (select); the delete icon, shown to admins on the trip, asks it to delete the document
 * (delete).
 */
public class DocumentAdapter extends ArrayAdapter<PVDocument>
{
    /**
     * The same layout is given to ArrayAdapter and inflated here.
     */
    private static final int RESOURCE = R.layout.rowlayout_order_document;

    private final BaseActivity context;
    /**
     * The same collection ArrayAdapter holds; getView reads it by position.
     */
    private final ExCollection<PVDocument> documents;
    private OnSelectListener onSelectListener;

    public DocumentAdapter(BaseActivity context, ExCollection<PVDocument> documents)
    {
        super(context, RESOURCE, documents);
        this.context = context;
        this.documents = documents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            rowView.findViewById(R.id.layoutRow).setOnClickListener(rowOnClickListener);
            // Listeners are added only on first inflation; a recycled row keeps them and relies on
            // the tags reset below.
            rowView.findViewById(R.id.imageViewDelete).setOnClickListener(deleteOnClickListener);
        }
        PVDocument document = documents.get(position);
        ExTextView textViewNumber = (ExTextView) rowView.findViewById(R.id.textViewNumber);
        ExTextView textViewTitle = (ExTextView) rowView.findViewById(R.id.textViewTitle);
        textViewNumber.setText(document.getNumber());
        textViewTitle.setText(document.getFile_title());
        // Both texts take the brand's text_color_of_delete_message; without brand settings they
        // keep the layout's colours.
        if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
        {
            context.setTextViewTextColor(textViewNumber, AppCommon.BRAND_SETTINGS.getAccount_settings().getText_color_of_delete_message());
            context.setTextViewTextColor(textViewTitle, AppCommon.BRAND_SETTINGS.getAccount_settings().getText_color_of_delete_message());
        }

        // Example: an admin who is not on the trip sees no delete icon, and neither does a
        // traveler on the trip; only an admin on the trip does. Missing user details count as not
        // allowed.
        boolean canDelete = context.getUserDetails() != null && context.getUserDetails().getOrderAppUser() != null
                && context.getUserDetails().getOrderAppUser().isAdmin()
                && context.APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP");
        View imageViewDelete = rowView.findViewById(R.id.imageViewDelete);
        imageViewDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        rowView.findViewById(R.id.layoutRow).setTag(document);
        imageViewDelete.setTag(document);
        return rowView;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener)
    {
        this.onSelectListener = onSelectListener;
    }

    private final View.OnClickListener rowOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // With no listener set, taps do nothing.
            if (onSelectListener != null)
            {
                onSelectListener.select(v.getTag());
            }
        }
    };

    private final View.OnClickListener deleteOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (onSelectListener != null)
            {
                onSelectListener.delete(v.getTag());
            }
        }
    };
}
