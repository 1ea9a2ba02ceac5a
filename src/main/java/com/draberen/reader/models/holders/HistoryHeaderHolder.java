/*
 * Fills a history section header for the article at a position. An article with a check time of 0
 * gets the most-visited label, and any other article gets the label of the date group its check
 * time falls in. The divider shows only above the header at position 0.
 */
package com.draberen.reader.models.holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.reader.R;
import com.draberen.reader.ReaderApplication;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.DateGrouper;

import java.util.List;

public class HistoryHeaderHolder implements ViewHolderFactory.BindableHolder<Article> {

    View root;
    ImageView divider;
    TextView title;

    public HistoryHeaderHolder(Activity activity) {
        this.root = View.inflate(activity, R.layout.history_header, null);
        divider = (ImageView) root.findViewById(R.id.header_divider);
        title = (TextView) root.findViewById(R.id.pinned_name);
    }

    @Override
    public void bind(int position, List<Article> entity) {
        if (entity.get(position).getCheckTime() == 0) {
            title.setText(ReaderApplication.getContext().getString(R.string.most_visited));
        } else {
            // A new DateGrouper is built on each bind. getGroupIndex maps the check time to a
            // group index, and that group's label becomes the title.
            DateGrouper dateGrouper = new DateGrouper(ReaderApplication.getContext());
            int groupIndex = dateGrouper.getGroupIndex(entity.get(position).getCheckTime());
            title.setText(dateGrouper.getLabel(groupIndex));
        }
        divider.setVisibility(position == 0 ? View.VISIBLE:View.GONE);
    }

    @Override
    public View getContentView() {
        return root;
    }

    @Override
    public int getViewType() {
        // Matches case 4 in ViewHolderFactory.create.
        return 4;
    }
}
