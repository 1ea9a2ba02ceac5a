/*
 * Shows a website timeline in a fragment taken from the layout. Both static starters wrap their
 * argument, a site id string or a Website parcelable, in a "fragment_args" bundle and launch the
 * underscore subclass through CommonUtils.startActivity. When the activity receives a new intent,
 * the fragment takes that intent and then reloads.
 */
package com.draberen.reader.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draberen.reader.R;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.fragments.WebsiteTimelineFragment;
import com.draberen.reader.models.Website;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_website_timeline)
public class WebsiteTimelineActivity extends BaseActivity {

    /**
     * Set by the subclass's onViewChanged from the layout's fragment id.
     */
    @FragmentById(R.id.fragment_website_timeline)
    WebsiteTimelineFragment timelineFragment;

    public static void startWithSiteId(Context context, String siteId) {
        // Targets the underscore subclass, because that class binds timelineFragment.
        Intent intent = new Intent(context, WebsiteTimelineActivity_.class);
        Bundle args = new Bundle();
        // String.valueOf turns a null siteId into the four-letter text "null" instead of storing
        // null.
        args.putString("site_id", String.valueOf(siteId));
        intent.putExtra("fragment_args", args);
        CommonUtils.startActivity(context, intent);
    }

    public static void startWithSite(Context context, Website site) {
        Intent intent = new Intent(context, WebsiteTimelineActivity_.class);
        Bundle args = new Bundle();
        args.putParcelable("site", site);
        intent.putExtra("fragment_args", args);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent runs before reload so that the reload uses the arguments from the new
        // intent.
        timelineFragment.handleIntent(intent);
        timelineFragment.reload();
    }
}
