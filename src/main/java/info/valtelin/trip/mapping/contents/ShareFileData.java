/*
 * Plain holder pairing a file's path and title with its raw bytes. Unlike the share beans, it does
 * not implement Serializable.
 */
package info.valtelin.trip.mapping.contents;

/**
 * ファイルデータ.
 */
public class ShareFileData {
	/** ファイルパス */ 
	private String path;
	/** ファイル名 */ 
	private String title;
	/** ファイルデータ */ 
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The array is stored by reference, so the caller's later writes are visible through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
