package com.zalvolio.children.download;

import com.zalvolio.children.retrofit.GroupInfoResponse;
import com.zalvolio.children.retrofit.InfoDetail;
import com.zalvolio.children.retrofit.Result;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Endpoints served through RetrofitClient (RxJava). time is the mark of the last answer; a null
 * time asks for every message of the group.
 */
public interface HttpDownService {

    @GET("carercominfo/api/v1/groups/{group_id}/infos")
    Observable<Result<GroupInfoResponse<InfoDetail>>> getGroupInfoList(@Path("group_id") Integer groupId, @Query("user_id") Integer userId, @Query("time") String time);
}
