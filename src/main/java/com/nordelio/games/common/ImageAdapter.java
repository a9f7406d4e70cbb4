/*
 * Supplies a Gallery with one ImageView per asset image. The constructor runs each path through
 * Utils.getImageName once and keeps the results. getView opens the asset at that position and
 * decodes it into a bitmap. It then sizes the view from Const values scaled by RALE_SAMALL_VALUE.
 */
package com.nordelio.games.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageAdapter extends BaseAdapter{
	
    private Context mContext;

    private String[] mImagePath;

    public ImageAdapter(Context context, String[] pImagePath) {
		
    	// The copy has the same length as the input, so getCount matches the number of paths
    	// given. A null array throws NullPointerException here.
    	mImagePath = new String[pImagePath.length];
    	for (int i = 0; i < pImagePath.length; i++) 
			mImagePath[i] = Utils.getImageName(pImagePath[i]);
    	
        mContext = context;
    }

    public int getCount() {
    	return mImagePath.length;
    }

    public Object getItem(int position) {
		
    	// The position itself is returned, autoboxed to an Integer, rather than the image.
    	return position;
    }

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not used, so every call builds a new view and decodes the bitmap again.
		ImageView i = new ImageView(mContext);
		try {
			InputStream in = mContext.getAssets().open(mImagePath[position] );
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			i.setImageBitmap(image);
		} 
		catch(Exception e) { Log.e("F2FError", e.toString()); }
		// With RALE_SAMALL_VALUE at 1.0, the padding is 60 left, 24 top, 60 right and 0 bottom,
		// and the next line sets 400 by 400. A failed load is only logged, so the view is still
		// sized and returned with no image.
		i.setPadding((int)(Const.RALE_SAMALL_VALUE * 60), (int)(Const.RALE_SAMALL_VALUE * 24), (int)(Const.RALE_SAMALL_VALUE * 60), 0);
		i.setLayoutParams(new Gallery.LayoutParams((int)(Const.RALE_SAMALL_VALUE * Const.MODE_PICTURE_WIDHT), (int)(Const.RALE_SAMALL_VALUE * Const.MODE_PICTURE_HEIGHT)));
		i.setScaleType(ImageView.ScaleType.FIT_CENTER); 
		return i;
	} 
}
