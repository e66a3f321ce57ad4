package com.zalvolio.children.retrofit;

import com.zalvolio.children.bean.HelpResponseObj;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints relative to the base URL. Every call sends access_token as a header,
 * including login. Arguments go as query parameters even on POST and PUT.
 */
public interface HttpUserGroupService {

    /**
     * 用户登录
     */
    @POST("api/v1/login")
    Call<Result<LoginObj>> userLogin(@Header("access_token") String token, @Query("phone") String phone, @Query("verify_code") String verityCode, @Query("verify_code_key") String verifyCodeKey);

    /**
     * 用户登出
     * @param token
     * @return
     */
    @POST("api/v1/logout")
    Call<Result> userLogout(@Header("access_token") String token);

    /**
     * Same endpoint as joinGroup. This one identifies the member by account and returns a bare
     * Result; joinGroup uses user_id and returns Result<String>.
     */
    @POST("api/v1/join_group")
    Call<Result> joinGroupByPhone(@Header("access_token") String token, @Query("account") String account, @Query("group_id") String groupId, @Query("op_user_id") String opUserId, @Query("way") String way);

    @POST("api/v1/join_group")
    Call<Result<String>> joinGroup(@Header("access_token") String token, @Query("user_id") String userId, @Query("group_id") String groupId, @Query("op_user_id") String opUserId, @Query("way") String way);

    /**
     * The multipart PUTs come in pairs, one with a file part and one without. The map keys become
     * the names of the text parts.
     */
    @Multipart
    @PUT("api/v1/me")
    Call<Result> mofifyMyAccount(@Header("access_token") String token, @PartMap Map<String, RequestBody> params);

    @Multipart
    @PUT("api/v1/me")
    Call<Result> mofifyMyAccountAndImage(@Header("access_token") String token, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Same pairing as the "me" calls, for the terminal elder record.
     */
    @Multipart
    @PUT("api/v1/terminal_elder")
    Call<Result> mofifyTerminalElderAndImage(@Header("access_token") String token, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @PUT("api/v1/terminal_elder")
    Call<Result> mofifyTerminalElder(@Header("access_token") String token, @PartMap Map<String, RequestBody> params);

    /**
     * Retrofit leaves out a query parameter whose value is null, so either terminal_sn or elder_id
     * may be passed alone.
     */
    @GET("api/v1/terminal_elder")
    Call<Result<TerminalElderObj>> getTerminalElder(@Header("access_token") String token, @Query("terminal_sn") String terminalSn, @Query("elder_id") String elderId);

    /**
     * 获取个人账号信息
     *
     * @param token
     * @return
     */
    @GET("api/v1/me")
    Call<Result<MyAccountObj>> getMyAccount(@Header("access_token") String token);

    /**
     * 获取好友列表
     * @param token
     * @return
     */
    @GET("api/v1/elders")
    Call<Result<ContactsObj>> getContacts(@Header("access_token") String token);


    /**
     * 获取求助记录列表
     * @param token
     * @param groupId
     * @param page
     * @param pageSize
     * @return
     */
    @GET("api/v1/help_records")
    Call<Result<HelpResponseObj>> getHelpList(@Header("access_token") String token, @Query("group_id") String groupId, @Query("page") String page, @Query("page_size") String pageSize);

    /**
     *  创建群组
     * @param token
     * @param terminal_sn 终端SN号
     * @param terminal_alias 终端别名
     * @param group_name 群组名称
     * @return
     */
    @POST("api/v1/groups")
    Call<Result<TerminalElderObj>> createGroup(@Header("access_token") String token, @Query("terminal_sn") String terminal_sn, @Query("terminal_alias") String terminal_alias, @Query("group_name") String group_name);
    /**
     *  删除群
     * @param token
     * @return
     */
    @DELETE("api/v1/groups/{id}")
    Call<Result> deleteGroup(@Header("access_token") String token, @Path("id") String id);

    /**
     *  修改群名
     * @param token
     * @return
     */
    @PUT("api/v1/groups/{id}")
    Call<Result> modifyGroupName(@Header("access_token") String token, @Path("id") String id, @Query("group_name") String groupName);
    /**
     *  获取群列表
     * @param token
     * @return
     */
    @GET("api/v1/groups")
    Call<Result<GroupsObj>> getGroupList(@Header("access_token") String token);

    /**
     * 获取群成员列表
     * @param token
     * @param groupId
     * @return
     */
    @GET("api/v1/groups/{id}")
    Call<Result<GroupMemberObj>> getGroupMember(@Header("access_token") String token, @Path("id")String groupId, @Query("type") String type);

    /**
     *  删除群成员
     * @param token
     * @return
     */
    @POST("api/v1/leave_group")
    Call<Result> deleteUserFromGroup(@Header("access_token") String token, @Query("user_id") String userId, @Query("group_id") String groupId, @Query("op_user_id") String creatorId);

}
