package com.zalvolio.children.download;

import java.util.HashMap;

/**
 * Asked by RetrofitClient before every request for headers to add to it; null adds none.
 */
public interface NetRequestParamsListener {

    HashMap<String, String> getHeaderParams();
}
