package com.zalvolio.children.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Paths start with "carercominfo/" rather than "api/v1/", so this service needs a base URL that
 * fits that prefix.
 */
public interface TestRetrofitService {

    @GET("carercominfo/api/v1/groups/{group_id}/info_download")
    @Streaming
    Call<ResponseBody> downloadFile(@Path("group_id") Integer groupId, @Query("user_id") Integer userId, @Query("id") Integer infoIndex);


    /**
     * 处理音频信息
     *
     * @param group_id
     * @param map
     * @param file
     * @return
     */
    @Multipart
    @POST("carercominfo/api/v1/groups/{group_id}/info_upload")
    Call<Result<InfoDetail>> uploadMP3(@Path("group_id") Integer group_id, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);
}
