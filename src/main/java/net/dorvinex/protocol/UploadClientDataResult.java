/*
 * Extends EndInfo with an upload result, read as an UploadStatus ordinal, and a status code. It
 * copies code and exCode from an existing EndInfo when constructed.
 */
package net.dorvinex.protocol;

import app.device.UploadStatus;

public class UploadClientDataResult extends EndInfo {

	private static final long serialVersionUID = -6877659778830209848L;
	private int uploadResult;
	private int statusCode;
	
	


	/**
	 * Only code and exCode are taken from info. A null info throws NullPointerException.
	 */
	public UploadClientDataResult(int uploadResult, int statusCode, EndInfo info) {
		setUploadResult(uploadResult);
		setStatusCode(statusCode);
		super.setCode(info.getCode());
		super.setExCode(info.getExCode());
	}


	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}


	/**
	 * @return the uploadresult
	 */
	public int getUploadResult() {
		return uploadResult;
	}
	
	
	/**
	 * Indexes UploadStatus.values() by uploadResult, so 0 gives the first constant. A negative or
	 * too large value throws ArrayIndexOutOfBoundsException.
	 */
	public UploadStatus getUploadStatus(){
		return UploadStatus.values()[uploadResult];
	}


	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


	/**
	 * @param uploadResult the uploadresult to set
	 */
	public void setUploadResult(int uploadResult) {
		this.uploadResult = uploadResult;
	}


	@Override
	public String toString(){
		// Performs the same ordinal lookup, so an out-of-range uploadResult makes toString throw
		// as well.
		return String.format("uploadResult = %s, statusCode = %d", UploadStatus.values()[uploadResult], statusCode) + " (" + super.toString()  + ")";
	}


}
