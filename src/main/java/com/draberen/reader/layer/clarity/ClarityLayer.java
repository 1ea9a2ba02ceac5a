/*
 * Video layer that fills the player with a ClarityMenu and drives it from player events. When
 * event 1002 arrives, it collects the available VideoInfo entries from the state inquirer and
 * shows them, ordered from the 4K and 2K keys down through ExtremelyHigh to Standard. Events 102
 * and 115 hide the menu, and so does event 300 when its a() check is false. As the menu's
 * callback, the layer reports the current resolution, handles a picked clarity by passing it to
 * a(...) and logging event A250044, and forwards backdrop taps to the host.
 */
package com.draberen.reader.layer.clarity;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draberen.reader.layer.BaseVideoLayer;
import com.draberen.reader.layer.LayerIds;
import com.draberen.reader.models.Article;
import com.draberen.reader.utils.AnalyticsUtils;
import com.draberen.reader.utils.PageNameUtils;
import com.draberen.reader.utils.TrackerManager;
import com.ss.android.videoshop.playback.PlayerInfo;
import com.ss.android.videoshop.b.d_2;
import com.ss.android.videoshop.event.c_2;
import com.ss.android.videoshop.event.e;
import com.ss.android.videoshop.event.f;
import com.ss.android.videoshop.h.b_2;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClarityLayer extends BaseVideoLayer implements ClarityContract.ClarityCallback {

    private ClarityContract.ClarityView clarityView;
    /**
     * These are the four event types this layer asks for; handleEvent reacts to exactly these and
     * then passes every event on to super.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
        add(1002);
        add(102);
        add(115);
        add(300);
    }};

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> getLayoutViews(Context context, LayoutInflater inflater) {
        // Without a context or an inflater, no view is built and null is returned.
        if (context == null || inflater == null) {
            return null;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The menu is created once and reused on later calls, with this layer registered as its
        // callback.
        if (clarityView == null) {
            clarityView = new ClarityMenu(context);
            clarityView.setCallback(this);
        }
        return Collections.singletonList(new Pair<>((View)clarityView, params));
    }

    @Override
    public void a(b_2 host) {
        super.a(host);
        // After the base handling, this drops the menu's reference back to this layer, so menu
        // taps no longer reach it.
        clarityView.setCallback(null);
    }

    @Override
    public int getZIndex() {
        return LayerIds.brightnessLayer;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return this.supportEvents;
    }

    @Override
    public boolean handleEvent(f event) {
        if (event != null) {
            switch (event.getType()) {
                case 102:
                case 115: {
                    hideClarities();
                }
                break;
                case 300: {
                    // Event 300 hides the menu only when the event's a() returns false.
                    if (!((e) event).a()) {
                        hideClarities();
                    }
                }
                break;
                case 1002: {
                    SparseArray<VideoInfo> videoInfos = getVideoStateInquirer().getVideoInfos();
                    // Entries are added highest first: FourK, TwoK, then each key from
                    // ExtremelyHigh's down to Standard's, skipping missing keys. For example, with
                    // only FourK and High stored, the list is [FourK info, High info].
                    List<VideoInfo> options = new ArrayList<>();
                    if (videoInfos != null) {
                        // The SparseArray is keyed by the Resolution ordinal minus one, so each
                        // lookup subtracts one from the ordinal.
                        VideoInfo info4K = videoInfos.get(Resolution.FourK.ordinal() - 1);
                        if (info4K != null) {
                            options.add(info4K);
                        }

                        VideoInfo info2K = videoInfos.get(Resolution.TwoK.ordinal() - 1);
                        if (info2K != null) {
                            options.add(info2K);
                        }

                        for (int i = Resolution.ExtremelyHigh.ordinal() - 1; i >= Resolution.Standard.ordinal() - 1; --i) {
                            VideoInfo item = videoInfos.get(i);
                            if (item != null) {
                                options.add(item);
                            }
                        }
                    }
                    // The menu is shown even when the list is empty, so a player with no
                    // VideoInfos still opens it with no rows.
                    showClarities(options);
                }
                break;
            }
        }

        return super.handleEvent(event);
    }

    @Override
    public Resolution getCurrentResolution() {
        // This returns null when no state inquirer is available; ClarityMenu then treats the
        // current resolution as unknown.
        PlayerInfo stateInquirer = getVideoStateInquirer();
        if (stateInquirer != null) {
            return stateInquirer.getResolution();
        }
        return null;
    }

    @Override
    public void onClaritySelected(String value) {
        // Captured before switching so the report carries both the old and the new value; null
        // when the current resolution is unknown, which ClarityMenu lets through.
        Resolution current = getCurrentResolution();
        String preClarity = current != null ? current.toString(VideoRef.TYPE_VIDEO) : null;

        a(new d_2(value, true));

        // In this report, name is null when the article has no site, and pre_clarity is null when
        // the old resolution was unknown.
        HashMap<Object, Object> params = new HashMap<>(8);
        Article article3 = (Article) getData();
        params.put("name", article3.getSite() != null ? article3.getSite().getName() : null);
        params.put("video_id", article3.getVideo().getVid());
        params.put("video_title", article3.getTitle());
        params.put("origin_page", getVideoOriginPage());
        params.put("video_time", article3.getVideo().getDuration());
        params.put("clarity", value);
        params.put("pre_clarity", preClarity);
        TrackerManager.getInstance().trackEventMap("A250044", params);
        // The map is logged to TrackerManager first and then converted to JSON for AnalyticsUtils;
        // a JSONException skips only the second report, because the first call has already been
        // made.
        try {
            String extJson = TrackerManager.toJson(params);
            AnalyticsUtils.onEventJson("A250044", new JSONObject(extJson));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * This maps the int stored under origin_page in the play entity's bundle to a page name via
     * PageNameUtils. It returns null when the entity, the bundle or the key is missing.
     */
    private String getVideoOriginPage() {
        String originPage = null;
        PlayEntity playEntity = getPlayEntity();
        if (playEntity != null && playEntity.getBundle() != null && playEntity.getBundle().containsKey("origin_page")) {
            originPage = PageNameUtils.pageName(playEntity.getBundle().getInt("origin_page"));
        }

        return originPage;
    }

    @Override
    public void onMoreClicked() {
        // This is reached when the menu's backdrop is tapped, after the menu has already started
        // hiding; it hands the host a c_2 built with 1005.
        b_2 host = getHost();
        host.a(new c_2(1005));
    }

    /**
     * Both helpers assume clarityView exists, which means getLayoutViews must already have run.
     */
    protected void showClarities(List<VideoInfo> clarities) {
        clarityView.showOptions(clarities);
    }

    protected void hideClarities() {
        clarityView.hideMenu();
    }
}
