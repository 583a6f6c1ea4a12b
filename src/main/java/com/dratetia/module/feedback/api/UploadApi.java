/*
 * Declares a single multipart upload with an int type part and an image body. The body's part name
 * embeds quotes, so the multipart Content-Disposition header also carries filename temp.jpg.
 */
package com.dratetia.module.feedback.api;

import com.dratetia.module.feedback.model.UploadResponse;
import com.dratetia.support.host.ApiHost;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@ApiHost(preUrl = "http://upload.example/", dynamicHostKey = "photo_upload", releaseUrl = "http://upload.example/", testUrl = "http://upload.example/")
public interface UploadApi {

    /**
     * 上传图片
     *
     * @param type      上传类型
     * @param fileImg   图片
     */
    @Multipart
    @POST("upload3.php")
    Call<UploadResponse> uploadImage(@Part("type") int type, @Part("temp\"; filename=\"temp.jpg") RequestBody fileImg);

}
