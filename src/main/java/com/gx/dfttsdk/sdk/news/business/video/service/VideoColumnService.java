package com.gx.dfttsdk.sdk.news.business.video.service;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.common.api.callback.ResponseCallback;
import com.gx.dfttsdk.sdk.news.common.base.enumparams.LoadingProgressTypeEnum;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads the channels of the video section.
 */
public class VideoColumnService extends ServiceHolder {

    public static VideoColumnService getInstance() {
        return create(VideoColumnService.class);
    }

    public void requestColumns(Activity activity, final SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>> callback) {
        if (!CollectionUtils.isAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }
        OkHttpUtils.post(ApiUrls.VIDEO_COLUMNS).tag(activity).execute(new ResponseCallback<ArrayList<DfttColumn>>(activity, LoadingProgressTypeEnum.LOADING_NONE) {
            @Override
            public void handleResponse(ArrayList<DfttColumn> columns, Call call, Response response) {
                callback.handleResponse(NewsBeanConverter.toColumnTags(columns), columns, response);
            }

            @Override
            public void onError(String code, String msg, Call call, @Nullable Response response, @Nullable Exception e) {
                callback.onError(code, msg, response, e);
            }
        });
    }
}
