/*
 * Renders one tutorial page: the static factory packs a title, two texts and an image resource id
 * into the fragment's arguments, and onCreateView reads them back to fill an inflated layout.
 * Empty texts and an image id of 0 hide their views, and both body texts switch to the small style
 * on physically small screens.
 */
package org.torvodor.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.torvodor.R;

public class TutorialPageFragment extends Fragment {

	public static final String TITLE = "TITLE";
	public static final String TEXT_TOP = "TEXT_TOP";
	public static final String TEXT_BOTTOMN = "TEXT_BOTTOMN";
	public static final String IMAGEID = "IMAGEID";
	
	/**
	 * Data goes through setArguments rather than fields, so the values can be read again when the
	 * system recreates the fragment.
	 */
	public static final TutorialPageFragment newInstance(String title, String textTop, String textBottomn, int imageId){
		TutorialPageFragment f = new TutorialPageFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(TITLE, title);
		bdl.putString(TEXT_TOP, textTop);
		bdl.putString(TEXT_BOTTOMN, textBottomn);
		bdl.putInt	 (IMAGEID, imageId);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		String title = getArguments().getString(TITLE);
		String textTop = getArguments().getString(TEXT_TOP);
		String textBottomn = getArguments().getString(TEXT_BOTTOMN);
		int imageID = getArguments().getInt(IMAGEID);

		View v = inflater.inflate(R.layout.tutorial_page_layout, container, false);
		
		TextView tvTitle = (TextView) v.findViewById(R.id.tutorial_page_text_title);
		tvTitle.setText(title);	
		// An empty title is set to GONE rather than left blank so it takes no space; both texts
		// below follow the same rule.
		if(title.equalsIgnoreCase(""))tvTitle.setVisibility(View.GONE);
	
		TextView tvTextTop = (TextView) v.findViewById(R.id.tutorial_page_text_top);
		tvTextTop.setText(textTop);	
		if(textTop.equalsIgnoreCase(""))tvTextTop.setVisibility(View.GONE);
		
		TextView tvTextBottomn = (TextView) v.findViewById(R.id.tutorial_page_text_bottomn);
		tvTextBottomn.setText(textBottomn);	
		if(textBottomn.equalsIgnoreCase(""))tvTextBottomn.setVisibility(View.GONE);

		ImageView imageView = (ImageView) v.findViewById(R.id.tutorial_page_image);
		// An id of 0 means no image, since 0 is never a valid resource id.
		if(imageID != 0){
			imageView.setImageResource(imageID);
		}else{
			imageView.setVisibility(View.GONE);
		}
		
		//use smaller text on small screens (size in inches)
		int screenDensity = getResources().getDisplayMetrics().densityDpi; 
		int screenHeight = getResources().getDisplayMetrics().heightPixels; 
		int screenWidth = getResources().getDisplayMetrics().widthPixels; 
		// Pixels divided by dots per inch gives inches; for example 800 by 480 pixels at 240 dpi
		// gives 3.33 by 2.0, below both limits, so small text is used.
		float screenheight = ((float)screenHeight / (float)screenDensity);
		float screenwidth = ((float)screenWidth / (float)screenDensity);
		
		if(screenheight < 3.7 && screenwidth < 2.25){	
			tvTextTop.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
			tvTextBottomn.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
		}
				
		return v;
	}
}
