/*
 * Holds one picture for the album screens: media ID, file path, size text, a position string and a
 * selected flag. It can travel in an Intent as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, so a new field has to be added to both at the same
 * place.
 */
package cn.jj.base.picture;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {

	public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
		@Override
		public PhotoItem[] newArray(final int size) {
			return new PhotoItem[size];
		}

		@Override
		public PhotoItem createFromParcel(final Parcel source) {
			return new PhotoItem(source);
		}
	};

	/**
	 * When the pager records a selection, it stores the photo ID as text here.
	 */
	private String _parmPos;
	private String _imgPath;
	private String _picSize;
	private int photoID;
	private boolean select;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel a_out, final int a_flags) {
		a_out.writeString(_parmPos);
		a_out.writeInt(photoID);
		a_out.writeString(_imgPath);
		// The flag is written as a one-element boolean array and read back into one at the same
		// position.
		a_out.writeBooleanArray(new boolean[] { select });
		a_out.writeString(_picSize);
	}

	public PhotoItem() {
		super();
	}

	public PhotoItem(final String a_parmPos, final String a_imgPath, final String a_size) {
		super();
		this._parmPos = a_parmPos;
		this._imgPath = a_imgPath;
		this._picSize = a_size;
	}

	public PhotoItem(final int a_imgId, final String a_parmPos, final String a_imgPath, final String a_size) {
		super();
		this.photoID = a_imgId;
		this._parmPos = a_parmPos;
		this._imgPath = a_imgPath;
		this._picSize = a_size;
	}

	/**
	 * Used by the album scan. No position string is set here, so getParmPos returns null for these
	 * items.
	 */
	public PhotoItem(final int a_imgId, final String a_imgPath, final String a_size) {
		super();
		this.photoID = a_imgId;
		this.select = false; 
		this._imgPath = a_imgPath;
		this._picSize = a_size;
	}

	public String getParmPos() {
		return _parmPos;
	}

	public void setParmPos(final String a_parmPos) {
		this._parmPos = a_parmPos;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(final int a_imgId) {
		this.photoID = a_imgId;
	}

	public String getImgFile() {
		return _imgPath;
	}

	public void setImgFile(final String a_imgFile) {
		this._imgPath = a_imgFile;
	}

	/**
	 * @return the _picSize
	 */
	public String getPicSize() {
		return _picSize;
	}

	/**
	 * @param a_picSize
	 *            the _picSize to set
	 */
	public void setPicSize(final String a_picSize) {
		this._picSize = a_picSize;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(final boolean a_select) {
		this.select = a_select;
	}

	/**
	 * Reads the fields in the order they were written: position, ID, path, selected flag, size.
	 */
	public PhotoItem(final Parcel in) {
		this._parmPos = in.readString();
		this.photoID = in.readInt();
		this._imgPath = in.readString();
		boolean[] myboolean = new boolean[1];
		in.readBooleanArray(myboolean);
		select = myboolean[0];
		this._picSize = in.readString();

	}

}
