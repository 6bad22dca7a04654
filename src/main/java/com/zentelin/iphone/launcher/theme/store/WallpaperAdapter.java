/*
 * Supplies the cells of the local wallpaper grid. Cell 0 is a chooser cell, and each later cell
 * shows one thumbnail path from the owning view's list, decoded by Picasso at the computed cell
 * size. The adapter reads the owner's list, context and placeholder directly. So the owner must
 * fill its list before the grid asks for a count, and must call notifyDataSetChanged after
 * replacing it. Each thumbnail cell is tagged with its file name minus ".png", which the owner's
 * long-click handler uses to delete the files.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.config.Config;

import java.io.File;

final class WallpaperAdapter extends BaseAdapter {
	     int wallpaperColumn; 
	     final WallpaperLocalView localView;
		int widthSize;
	int heightSize;

	    
		
		WallpaperAdapter(WallpaperLocalView view) {
	        localView = view;
	      wallpaperColumn=localView.getContext().getResources().getInteger(R.integer.theme_gire_wallpaper_column);
		  // Splits the screen width into wallpaperColumn cells with 10dp gaps on both outer edges
		  // and between cells, so there are column+1 gaps. For example, 1080 px wide, density 3
		  // and 3 columns give (1080 - 4*10*3) / 3 = 320 px wide and 320*0.8 = 256 px high.
		  widthSize=   (int) ((Config.widthPixels-(wallpaperColumn+1)*10*Config.density)/wallpaperColumn);
		  heightSize = (int) (widthSize*0.8f);
	    }
		 
	    public int getCount() {
	        // The extra 1 is the chooser cell at position 0, so position p above 0 maps to list
	        // index p - 1. An empty list still yields one cell.
	        return 1+localView.list.size();
	    }

	    /**
	     * @see android.widget.ListAdapter#getItem(int)
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    /**
	     * @see android.widget.ListAdapter#getItemId(int)
	     */
	    public long getItemId(int position) {
	        // Returns the position itself, so click listeners can test id == 0 to detect the
	        // chooser cell.
	        return position;
	    }

	    /**
	     * @see android.widget.ListAdapter#getView(int, android.view.View,
	     * android.view.ViewGroup)
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	         // A recycled view may have been built for the other cell kind, since both layouts
	         // share one view type. The checks below replace it when it does not match.
	         View cellView = convertView;
	        if (cellView == null) {
	             if(position==0){
	                 cellView = LayoutInflater.from(localView.mContext).inflate(R.layout.play_wallpaper_choose_item, parent, false);
	             }else{
	                 cellView = LayoutInflater.from(localView.mContext).inflate(R.layout.play_wallpaper_item, parent, false);
	             }
	                
	                ViewGroup.LayoutParams lp = cellView.getLayoutParams();
	                // The layout params exist because inflate was given the parent with
	                // attachToRoot false. The height keeps every cell at the 0.8 ratio.
	                lp.height = heightSize;
	           
	        } 
	        // For position 0, or when binding fails because the view lacks the wallpaperitem
	        // image, a view of the right kind may be inflated.
	        if (position==0 || false == setWallpaperItemView(cellView, position)) {
	             // A recycled view carrying the id wallpaper_item is swapped for a fresh chooser
	             // cell. Any other recycled view at position 0 is kept as is.
	             if (position==0 && cellView.getId()==R.id.wallpaper_item){
	                 cellView = LayoutInflater.from(localView.mContext).inflate(R.layout.play_wallpaper_choose_item, parent, false);
	                 ViewGroup.LayoutParams lp = cellView.getLayoutParams();
	                 lp.height = heightSize;
	                return cellView;
	             }else if (position != 0){
		              cellView = LayoutInflater.from(localView.mContext).inflate(R.layout.play_wallpaper_item, parent, false);
		                ViewGroup.LayoutParams lp = cellView.getLayoutParams();
		                lp.height = heightSize;
		                setWallpaperItemView(cellView, position);
	             } 
	             
	             
	        } 
	        return cellView;
	    } 
	    /**
	     * Returns true only when the cell holds the wallpaperitem image and was bound. Position 0
	     * and views lacking that image return false.
	     */
	    private boolean setWallpaperItemView(View cellView, int position) {
	         ImageView wallpaperImg;  
	         
	        if (position==0){
	             return false;
	        }
	         wallpaperImg = (ImageView) cellView.findViewById(R.id.wallpaperitem); 
	        
	                if (null != wallpaperImg) {
	                    
	                         // Picasso loads the file at list index position - 1 asynchronously,
	                         // resizes and center-crops it to the cell size, and shows the
	                         // placeholder until it is ready.
	                         Picasso.with(localView.mContext).load(Uri.fromFile(new File((String) localView.list.get(position-1)))).resize(widthSize,heightSize).centerCrop()
	                                   .placeholder(localView.mPlaceholderDrawable) 
	                                   .into(wallpaperImg); 
	                        // For example, "/dir/beach.png" gives the tag "beach". Every ".png" in
	                        // the name is removed.
	                        cellView.setTag(new File((String) localView.list.get(position-1)).getName().replace(".png", ""));
	                         return true;
	                    }
	                
	                return false;
	    }

	}
