/*
 * Mutable pair of a photo name and a path; both start null, and each setter replaces only its own
 * field.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
	private String photoName;
	private String photoPath;
	public String getPhotoName() { return photoName; }
	public void setPhotoName(String photoName) { this.photoName = photoName; }
	public String getPhotoPath() { return photoPath; }
	public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
}
