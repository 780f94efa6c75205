/*
 * Uploads one photo, given either as a File or as a path string, to the uploads action. The parsed
 * PhotoWrap reply goes to the upload callback.
 */
package com.raldazo.qpeg.bl;

import android.content.Context;

import com.raldazo.jnlibs.bl.JnUploadBl;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.bean.PhotoWrap;

import java.io.File;

/**
 * 通用接口
 */
public class CommonBl extends BaseBl{

	public static void upload(Context context,File file,JnUploadBl.UploadCallBack<PhotoWrap> cb){
		// The QpRequest is built only to format the URL from the server address, "newapi?a=" and
		// the action name. JnUploadBl sends the file itself under the form field "file".
		String url=new QpRequest<PhotoWrap>(context, JnRequest.POST).getGetUrl(QpRequest.getServer() + "newapi?a=", "uploads");
		JnUploadBl<PhotoWrap> jnUpload=new JnUploadBl<PhotoWrap>(context);
		jnUpload.uploadOnePhoto(url,file, "file",PhotoWrap.class, cb);
	}
	/**
	 * Same as the File overload, but passes a path string to JnUploadBl instead.
	 */
	public static void upload(Context context,String file,JnUploadBl.UploadCallBack<PhotoWrap> cb){
		String url=new QpRequest<PhotoWrap>(context, JnRequest.POST).getGetUrl(QpRequest.getServer() + "newapi?a=", "uploads");
		JnUploadBl<PhotoWrap> jnUpload=new JnUploadBl<PhotoWrap>(context);
		jnUpload.uploadOnePhoto(url,file, "file",PhotoWrap.class, cb);
	}
}
