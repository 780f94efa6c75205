package com.raldazo.jnlibs.bl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;
import com.raldazo.jnlibs.bean.JnBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片上传的上层业务逻辑封装类<br/>
 * 注：采用xutils上传图片包
 */
public class JnUploadBl<T extends JnBean> extends JnBl{

    public JnUploadBl(Context context) {
        super(context);
    }

    public interface UploadCallBack<T extends JnBean>{
        void onStart();
        void onLoading(long totalSize,long currentSize,boolean isUploading);
        void onSuccess(T t);
        void onFailure(String errorMsg);
    }

    public class UploadInfo{
        private String path;
        public UploadInfo(){}

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 上传一张图
     *
     * @param url      图片上传接口
     * @param path     图片本地绝对地址
     * @param classT 解析的返回JsonBean的类型
     * @param callBack 上传回调接口
     */
    public void uploadPhoto(String url, String path, Class<T> classT, final UploadCallBack<T> callBack){
        // Goes through uploadPhotos, so the image is sent under the key "file0". Use
        // uploadOnePhoto to choose the key.
        List<UploadInfo> uploadInfos = new ArrayList<>();
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setPath(path);
        uploadInfos.add(uploadInfo);
        uploadPhotos(url, uploadInfos, classT, callBack);
    }

    /**
     * 上传一张图
     *
     * @param url      图片上传接口
     * @param path     图片本地绝对地址
     * @param name 上传到服务器该图所使用的key
     * @param classT 解析的返回JsonBean的类型
     * @param callBack 上传回调接口
     */
    public void uploadOnePhoto(String url, String path, String name, Class<T> classT, final UploadCallBack<T> callBack){
        uploadOnePhoto(url,new File(path),name,classT,callBack);
    }

    /**
     * 上传一张图
     *
     * @param url      图片上传接口
     * @param file     图片File
     * @param name 上传到服务器该图所使用的key
     * @param classT 解析的返回JsonBean的类型
     * @param callBack 上传回调接口
     */
    public void uploadOnePhoto(String url, File file, String name, Class<T> classT, final UploadCallBack<T> callBack){
        RequestParams params = new RequestParams();
        // The request carries just this one file, under the key name.
        params.addBodyParameter(name, file);
        upload(url, params,classT,callBack);
    }

    /**
     * 上传多张图片
     * @param url 上传图片URL
     * @param uploadInfos UploadInfo元素中必须要有path属性为本地上传图片描述
     * @param classT    解析的返回JsonBean的类型
     * @param callBack 上传回调
     */
    public void uploadPhotos(String url, List<UploadInfo> uploadInfos, Class<T> classT, final UploadCallBack<T> callBack){
        RequestParams params = new RequestParams();
        int readyCommitCount = 0;//有path的数量
        // Keys use the list index, not a running count, so entries with a null path leave gaps:
        // paths [a, null, c] are sent as file0 and file2.
        for (int i = 0; i < uploadInfos.size(); i++) {
            UploadInfo info = uploadInfos.get(i);
            if(info.getPath() != null) {
                readyCommitCount++;
                params.addBodyParameter("file" + i, new File(info.getPath()));
            }
        }
        // An empty list, or one with only null paths, fails at once through onFailure on the
        // calling thread, and no request is sent.
        if(readyCommitCount == 0) {
            callBack.onFailure("未指定上传图片");
        }else {
            upload(url, params, classT,callBack);
        }
    }

    /**
     * Upload封装方法，上传图片基本都调用这个
     * @param url 上传地址
     * @param params XUtils上传参数
     * @param classT 返回结果JsonBean的Class类
     * @param callBack 返回JsonBean的回调
     */
    private void upload(String url, RequestParams params, final Class<T> classT, final UploadCallBack<T> callBack){
        // A new HttpUtils is made per upload; progress and result are passed on to callBack as
        // xUtils reports them.
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                callBack.onLoading(total,current,isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.d(responseInfo.result);
                // The body must be JSON matching classT. valid() picks onSuccess or onFailure with
                // the bean's desc, so a reply that arrives successfully can still end in
                // onFailure; a body that is not such JSON, or is empty, ends in onFailure too.
                T t;
                try {
                    t = gson.fromJson(responseInfo.result, classT);//Gson解析JsonBean，该类必须继承JnBean
                } catch (JsonSyntaxException e) {
                    t = null;
                }
                if (t == null) {
                    callBack.onFailure("解析失败");
                } else if (t.valid()){
                    callBack.onSuccess(t);
                }else {
                    callBack.onFailure(t.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // Transport failures are reported as "<exceptionCode>:<message>".
                callBack.onFailure(e.getExceptionCode() + ":" + error);
            }
        });
    }





}
