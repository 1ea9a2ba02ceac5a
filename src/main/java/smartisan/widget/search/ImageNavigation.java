/*
 * A header bar laid out as a RelativeLayout that inflates a fixed layout into itself: a left
 * image, a right image, a middle container and a title text. Callers set icons, visibility and
 * click listeners on the two images, and can swap the middle content for any view or inflated
 * layout. midView tracks the current middle content, so getMidView returns the title TextView
 * until setView is first called.
 */
package smartisan.widget.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import smartisan.widget.R;

public class ImageNavigation extends RelativeLayout{

	/**
	 * Kept from the constructor so initViews and setView(int) can inflate with it.
	 */
	private Context context;
	private ViewGroup midContainer;
	private TextView titleView;
	/**
	 * Starts as the title TextView and is replaced by each setView call.
	 */
	private View midView;
	private ImageView rightImageView;
	private ImageView leftImageView;
	
	public ImageNavigation(Context context) {
		this(context,null);
	}

	public ImageNavigation(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ImageNavigation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// All three constructors reach this call, so every field is bound before any setter can
		// run.
		initViews();
	}

	private void initViews(){
		// attachToRoot is true, so the inflated children join this layout and the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.image_navigation_layout, this,true);
		midContainer = (ViewGroup) findViewById(R.id.mid_container);
		leftImageView = (ImageView) findViewById(R.id.left_iv);
		rightImageView = (ImageView) findViewById(R.id.right_iv);
		titleView = (TextView) findViewById(R.id.title);
		midView = titleView;
	}
	
	public void setTitleText(String titleTextResId){
		// Equal text returns early without calling setText; for example, setting "Search" twice
		// updates the view only once. A null argument skips the check and goes to setText.
		if(titleTextResId != null && titleTextResId.equals(titleView.getText().toString())){
			return;
		}
		
		titleView.setText(titleTextResId);
	}
	

	public void setView(int layoutRes){
		// Passing this as parent with attachToRoot false gives the view layout params without
		// adding it here; the overload below places it in midContainer.
		midView = LayoutInflater.from(context).inflate(layoutRes, this,false);
		setView(midView);
	}
	
	public void setView(View view) {
		midView = view;
		// Clears earlier middle content so the container holds only the new view.
		midContainer.removeAllViews();
		midContainer.addView(view);
	}
	public void setRightImageViewRes(int resId) {
		rightImageView.setImageResource(resId);
	}
	public void setRightImageViewDrawable(Drawable drawable) {
		rightImageView.setImageDrawable(drawable);
	}
	
	public void setLeftImageViewRes(int resId) {
		leftImageView.setImageResource(resId);
	}

	public void setRightImageViewVisible(int visibility) {
		rightImageView.setVisibility(visibility);
	}

	public void setLeftImageViewVisible(int visibility) {
		leftImageView.setVisibility(visibility);
	}

	public void setRightImageViewClickLisener(OnClickListener listener) {
		rightImageView.setOnClickListener(listener);
	}

	public void setLeftImageViewClickLisener(OnClickListener listener) {
		leftImageView.setOnClickListener(listener);
	}

	public View getMidView() {
		return midView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}
	
}
