/*
 * Holds the PDF screen's three views, found by id after inflating activity_pdf. PdfActivity
 * inflates it, sets the root as its content and then uses btBack, tvTitle and ivPdf directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.tordadex.impressionslit.R;

/**
 * Binding of activity_pdf: back button, title and the rendered page.
 */
public final class ActivityPdfBinding implements ViewBinding {
    public final View rootView;
    public final Button btBack;
    public final TextView tvTitle;
    public final ImageView ivPdf;

    private ActivityPdfBinding(View rootView) {
        this.rootView = rootView;
        btBack = rootView.findViewById(R.id.bt_back);
        tvTitle = rootView.findViewById(R.id.tv_title);
        ivPdf = rootView.findViewById(R.id.iv_pdf);
    }

    public static ActivityPdfBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the tree stays detached until it is set as the activity's
        // content.
        return new ActivityPdfBinding(inflater.inflate(R.layout.activity_pdf, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
