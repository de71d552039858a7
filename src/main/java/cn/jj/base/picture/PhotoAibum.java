/*
 * Parcelable album record holding a bucket's name, a count kept as a string, a cover image ID, a
 * path, a size, a bucket ID and its photo items. writeToParcel and the Parcel constructor read and
 * write the fields in the same order, so a change to one must be made in the other. equals and
 * hashCode use ImgPath only, so two albums with the same path are equal whatever their other
 * fields hold.
 */
package cn.jj.base.picture;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoAibum implements Parcelable {

	/**
	 * Starts as an empty ArrayList, which the Parcel constructor fills in place through
	 * readTypedList.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();// 图片列表
	
	private String name;// 文件夹名称
	/**
	 * Decimal text; getPhotoAlbum parses it, adds one and stores it back.
	 */
	private String count;// 图片的数量
	/**
	 * getPhotoAlbum stores the cover image's media store ID here.
	 */
	private int bitmap;// 第一张图片.
	//地址
	public String ImgPath="";
	public String picSize="";//图片size
	public String Dir_ID = "";
	
	 public PhotoAibum() {
	 }
	
	/**
	 * Field order must match writeToParcel exactly, or later fields read the wrong bytes.
	 */
	public PhotoAibum(Parcel in){  
		this.ImgPath= in.readString(); 
		this.picSize = in.readString(); 
		this.Dir_ID = in.readString(); 
		in.readTypedList(bitList, PhotoItem.CREATOR); 
		this.name =in.readString();
		this.count =in.readString();
		this.bitmap =in.readInt();
      
    }

	public PhotoAibum(String name, String count, int bitmap) {
		this.name = name;
		this.count = count;
		this.bitmap = bitmap;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}

	public void setBitList(List<PhotoItem> bitList) {
		this.bitList = bitList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ImgPath);
		dest.writeString(this.picSize);
		dest.writeString(this.Dir_ID);
		dest.writeTypedList(this.bitList);
		dest.writeString(this.name);
		dest.writeString(this.count);
		dest.writeInt(this.bitmap);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PhotoAibum that = (PhotoAibum) o;

		return !(ImgPath != null ? !ImgPath.equals(that.ImgPath) : that.ImgPath != null);

	}

	@Override
	public int hashCode() {
		return ImgPath != null ? ImgPath.hashCode() : 0;
	}

	/**
	 * Used by Parcel and intent extras to rebuild albums, e.g. the "aibum" extra read in
	 * PhotoActivity.
	 */
	public static final Parcelable.Creator<PhotoAibum> CREATOR = new Creator<PhotoAibum>() {  
		  
        @Override  
        public PhotoAibum[] newArray(int size) {  
            return new PhotoAibum[size];  
        }  
  
        @Override  
        public PhotoAibum createFromParcel(Parcel in) {  
            return new PhotoAibum(in);  
        }  
    };  
}
