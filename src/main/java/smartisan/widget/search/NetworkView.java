/*
 * A RelativeLayout that switches between a progress view and a refresh area based on an integer
 * status. Its three child views are bound in onFinishInflate, so it must come from XML that holds
 * them before setStatus is called. Clicks on the refresh button are left to the caller through
 * getRefreshBtn.
 */
package smartisan.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import smartisan.widget.R;

public class NetworkView extends RelativeLayout {

    private View refreshBtn;
    private View progressView;
    private View refreshLayout;
    /**
     * Starts at 0 without being applied to the children; until setStatus runs, the visibility
     * comes from the XML.
     */
    private int status = 0;
    
    public NetworkView(Context context) {
        super(context);
    }

    public NetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshBtn = findViewById(R.id.refresh_btn);
        refreshLayout = findViewById(R.id.refresh_layout);
        progressView = findViewById(R.id.progress_view);
    }
    
    public void setStatus(int status) {
        this.status = status;
        // status 1 shows the progress view, any other value shows the refresh layout
        if (status == 1) {
            refreshLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }
    
    public int getStatus() {
        return status;
    }

    public View getRefreshBtn() {
        return refreshBtn;
    }
    
    public View getProgressView() {
        return progressView;
    }
    
    public View getRefreshLayout() {
        return refreshLayout;
    }
}
