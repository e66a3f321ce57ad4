package com.zalvolio.children.retrofit;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpVerifyCodeService {

    /**
     * Sends no access_token. The returned key goes back to userLogin together with the code.
     */
    @POST("api/v1/send_verify_code")
    Call<Result<VerifyCodeObj>> getVerifyCode(@Query("phone") String phoneNum);

}
