/*
 * Collection screen: its layout embeds one fragment, and the activity just holds a reference to it
 * with no further behaviour.
 */
package com.draberen.reader.activities;

import android.support.v4.app.Fragment;

import com.draberen.reader.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_collection)
public class CollectionActivity extends BaseActivity {

	@FragmentById(R.id.collection_fragment)
	Fragment collectionFragment;
}
