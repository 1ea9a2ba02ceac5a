/*
 * Backs a side panel of share, collect, fullscreen, volume and brightness controls. Event 1006
 * shows the MoreLayerView; 102 and 115 hide it, and 300 hides it unless the event's a() returns
 * true. The view calls back into this layer to send events 1005 and 1007 and to toggle the
 * article's collection state off the main thread. It also calls back to read whether the article
 * is collected and to switch the texture layout.
 */
package com.draberen.reader.layer.more;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draberen.reader.ReaderApplication;
import com.draberen.reader.database.CollectionDao;
import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.ThreadUtils;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.c_2;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreLayer extends BaseVideoLayer {

    private MoreLayerContract.MoreView view;

    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(1006);
            add(102);
            add(115);
            add(300);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        // A missing context or inflater gives null instead of a list, and no view is made.
        if (context == null || inflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (view == null) {
            view = new MoreLayerView(context);
            view.setCallback(this);
        }
        return Collections.singletonList(new Pair<>((View) view, params));
    }

    @Override
    public void a(com.ss.android.videoshop.h.b_2 videoContext) {
        super.a(videoContext);
        // Assumes getLayoutViews already created the view; the callback is cleared after super.a
        // runs.
        view.setCallback(null);
    }

    @Override
    public int getZIndex() {
        return LayerIds.speedLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        // A null event is handed straight to super.handleEvent.
        if (event == null) {
            return super.handleEvent(event);
        }

        switch (event.getType()) {
            case 1006:
                showLoading();
                break;
            case 300:
                if (!((e) event).a()) {
                    hideLoading();
                }
                break;
            case 102:
            case 115:
                hideLoading();
                break;
        }
        return super.handleEvent(event);
    }

    /**
     * Maps the int under origin_page in the play entity's bundle through PageNameUtils.pageName;
     * gives null if the entity, bundle or key is missing.
     */
    private String getVideoOriginPage() {
        PlayEntity data = getPlayEntity();
        if (data != null && data.getBundle() != null) {
            if (data.getBundle().containsKey("origin_page")) {
                return PageNameUtils.pageName(data.getBundle().getInt("origin_page"));
            }
        }
        return null;
    }

    public void requestShare() {
        getHost().a(new c_2(1005));
    }

    public boolean isCollected() {
        // True only when countByAid returns exactly 1 for this article's aid; getData must hold an
        // Article, or the cast throws.
        return CollectionDao.countByAid(ReaderApplication.getContext(), ((Article) getData()).getAid()) == 1;
    }

    protected void showLoading() {
        view.show();
    }

    protected void hideLoading() {
        view.hide();
    }

    public void requestCollect() {
        b(new c_2(1007));
    }

    public void requestCopy() {
        // Runs toggleCollect on a background thread, so the collected state may not have changed
        // yet when this method returns.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CommonUtils.toggleCollect((Article) getData());
            }
        });
    }

    public void setFullscreen(boolean fullscreen) {
        // true selects texture layout 0 and false selects layout 2; MoreLayerView shows the
        // fullscreen box as checked when the layout is 2.
        if (fullscreen) {
            VideoContext.a(getContext()).setTextureLayout(0);
        } else {
            VideoContext.a(getContext()).setTextureLayout(2);
        }
    }

}
