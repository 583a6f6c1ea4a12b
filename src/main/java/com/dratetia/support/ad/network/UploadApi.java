/*
 * Retrofit multipart upload of an image with an integer type part, sent to the photo_upload host
 * key.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.ad.model.AdUploadResponse;
import com.dratetia.support.host.ApiHost;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The second part name in upload3 embeds quotes, so its part header carries name temp and filename
 * temp.jpg. The server then receives the body as a file named temp.jpg.
 */
@ApiHost(
        dynamicHostKey = "photo_upload",
        releaseUrl = "https://upload.imageservice.example/",
        testUrl = "https://upload.imageservice.example/",
        preUrl = "https://uploadpre.imageservice.example"
)
public interface UploadApi {

    /** 上传图片. */
    @Multipart
    @POST("upload3.php")
    Call<AdUploadResponse> upload3(@Part("type") int type,
                                   @Part("temp\"; filename=\"temp.jpg") RequestBody body);
}
