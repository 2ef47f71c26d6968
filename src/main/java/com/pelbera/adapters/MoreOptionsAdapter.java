/*
 * Shows each Options entry as one row with a title and a type icon, both worked out from the
 * entry's fields on every bind. The row's tag holds the current option, so the single listener
 * attached at inflation reports the option the row shows now.
 */
package com.pelbera.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelbera.listeners.OnSelectListener;
import com.caltezo.customcontrolls.ExTextView;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.Options;

import java.util.List;

/**
 * The server's "more" buttons: a link, a video or a document each. A tap hands the option to the
 * listener (select).
 */
public class MoreOptionsAdapter extends ArrayAdapter<Options>
{
    private static final int RESOURCE = R.layout.rowlayout_more_option;

    private final BaseActivity context;
    private final List<Options> options;
    private OnSelectListener onSelectListener;

    public MoreOptionsAdapter(BaseActivity context, List<Options> options)
    {
        super(context, RESOURCE, options);
        this.context = context;
        this.options = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            rowView.setOnClickListener(rowOnClickListener);
        }
        Options option = options.get(position);
        ExTextView textViewTitle = (ExTextView) rowView.findViewById(R.id.textViewOptionTitle);
        String title = option.getName();
        if (TextUtils.isEmpty(title))
        {
            // A blank name falls back to the link, and a blank link to the file name; an entry
            // with neither name nor link but file_name "guide.pdf" is titled "guide.pdf".
            title = TextUtils.isEmpty(option.getLink()) ? option.getFile_name() : option.getLink();
        }
        textViewTitle.setText(title);
        if (AppCommon.BRAND_SETTINGS != null && AppCommon.BRAND_SETTINGS.getAccount_settings() != null)
        {
            context.setTextViewTextColor(textViewTitle, AppCommon.BRAND_SETTINGS.getAccount_settings().getText_color_of_delete_message());
        }
        ImageView imageViewType = (ImageView) rowView.findViewById(R.id.imageViewOptionType);
        // A link gives the link icon whatever the file type; with no link, file type "MOV" gives
        // the play icon because the check ignores case, and "pdf" gives the document icon.
        imageViewType.setImageResource(TextUtils.isEmpty(option.getLink())
                ? (isVideo(option) ? R.drawable.play : R.drawable.document) : R.drawable.link);
        rowView.setTag(option);
        return rowView;
    }

    private boolean isVideo(Options option)
    {
        // Only mp4 and mov count as video; a null file type is not a video.
        return "mp4".equalsIgnoreCase(option.getFile_type()) || "mov".equalsIgnoreCase(option.getFile_type());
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
            // Rows with no option tag are ignored.
            if (onSelectListener != null && v.getTag() != null)
            {
                onSelectListener.select(v.getTag());
            }
        }
    };
}
