/*
 * Pairs a result code with the server response or an error message.
 */
package com.uc.addon.facebook.upload;

/**
 * 上传请求的返回结果
 */
public final class UploadResult {

	/**
	 * 结果码
	 */
	public int code = -1;
	/**
	 * 结果信息, 可能是服务器返回的内容, 或是错误信息
	 */
	public String message = null;
	
	public UploadResult(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
