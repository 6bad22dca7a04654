/*
 * Holds one entry of the frame grid: the type string that is later saved as the widget's frame
 * type, the preview drawable id that RahmenAdapter shows, and the label shown under it.
 */
package com.zentelin.iphone.widget.rahmen;

public final class RahmenItem {
	private String type;
	private int frameResId;
	private String sizeLabel;
	final SelectRahmenActivity activity;
	
	public RahmenItem(SelectRahmenActivity activity){
		super();
		this.activity = activity;
	}
	

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setFrameResId(int resId) {
		frameResId = resId;
	}

	public final int getFrameResId() {
		return frameResId;
	}

	public final void setSizeLabel(String label) {
		sizeLabel = label;
	}

	public final String getSizeLabel() {
		return sizeLabel;
	}
}
