/*
 * Backs an AdapterView of screenshot tiles. getCount adds one trailing add tile while fewer than
 * MAX_FILES paths are held. getView loads each path's file with Glide, or shows the add image with
 * a click that opens the picker. setFileList can swap in a caller's list, after which both sides
 * change the same list, and every change calls notifyDataSetChanged so the view redraws.
 */
package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draberen.feedbackhelper.ProblemDescriptionFragment;
import com.draberen.feedbackhelper.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The screenshots attached to a feedback, followed by an add tile (while fewer than MAX_FILES are
 * attached) that opens the image picker.
 */
public class ScreenShotsAdapter extends BaseAdapter {
    public static final int MAX_FILES = 5;
    /**
     * The request code of the picker, whose result the host activity adds here.
     */
    public static final int REQUEST_PICK_IMAGE = 2;

    private final Context context;
    /**
     * Passing null to setFileList keeps this list.
     */
    private ArrayList<String> files = new ArrayList<String>();

    public ScreenShotsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter works on the given list itself, so the owner of the list sees every change.
     */
    public void setFileList(ArrayList<String> files) {
        if (files != null) {
            this.files = files;
        }
        notifyDataSetChanged();
    }

    public void addFile(String path) {
        // A null path, or a file beyond the fifth, is dropped with no feedback to the caller.
        if (path != null && files.size() < MAX_FILES) {
            files.add(path);
            notifyDataSetChanged();
        }
    }

    public void clearFiles() {
        files.clear();
        notifyDataSetChanged();
    }

    public boolean hasNoFiles() {
        return files.isEmpty();
    }

    @Override
    public int getCount() {
        // Example: 3 files give 4 rows, the last being the add tile; 5 files give 5 rows and no
        // add tile.
        return files.size() < MAX_FILES ? files.size() + 1 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // The add tile's item is null.
        return position < files.size() ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_feedback_screenshot, parent, false));
        // Views are recycled, so each branch undoes what the other sets: an image tile drops the
        // click listener, and the add tile clears any Glide load before setting its drawable.
        if (position < files.size()) {
            Glide.with(context).load(new File(files.get(position))).into(view);
            view.setOnClickListener(null);
        } else {
            Glide.clear(view);
            view.setImageResource(R.drawable.feedback_add_screenshot);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProblemDescriptionFragment.openImagePicker(context, REQUEST_PICK_IMAGE, "image/*", true);
                }
            });
        }
        return view;
    }
}
