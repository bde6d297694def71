/*
 * Uploads the cached analytics file to the target endpoint and deletes the file once the server
 * accepts it. run first fills the shared identity fields in Constants from Tracking if any of them
 * is null, so the header built by HttpClientUtility is complete. It then reads the file, adds the
 * location and posts the result. OnPostCode receives the status of each post that is attempted,
 * including -1 for a failed request, but it is not called when the file is empty or unparsable, or
 * when it has none of the keys i, e and r.
 */
package us.melretix.bearing.common;

import android.content.Context;
import android.util.Log;

import java.io.File;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoToServer implements Runnable {

    private final String LogTag = PostInfoToServer.class.getCanonicalName();

    private Context mContext;

    private File mFile = null;

    private OnPostCode onPostCode;

    public PostInfoToServer(Context context, File file, OnPostCode mPostCode) {
        this.mContext = context;
        this.mFile = file;
        this.onPostCode = mPostCode;
    }

    @Override
    public void run() {
        if (null == Constants.Application_Id || null == Constants.Client_Key || null == Constants.Channel || null == Constants.UDID) {
            Constants.Application_Id = Tracking.getApplicationId(mContext);
            Constants.Client_Key = Tracking.getClientKey(mContext);
            Constants.Channel = Tracking.getChannel(mContext);
            Constants.UDID = Tracking.getUDID(mContext);
        }

        String mData = FileUtility.file2string(mFile, false);

        if(null != mData && mData.length() > 0) {

            // 增加g字段为baidu地图的定位信息
            try {
                JSONObject obj = new JSONObject(mData);
                // org.json removes the key when the value is null, so without a location the body
                // has no g field.
                obj.put("g", Constants.Location);
                mData = obj.toString();

                // 在没有i、e、r的情况下，将不会提交数据，直接退出
                if (!obj.has("i") && !obj.has("e") && !obj.has("r"))
                    return;

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            Log.d(LogTag, mData);

            // 200 or 201 means the upload was accepted; any other code, including -1, leaves the
            // file on disk for a later attempt.
            int statusCode = HttpClientUtility.post(Constants.API_Target, mData);

            switch (statusCode) {
                case HttpStatus.SC_CREATED:     // 删除缓存文件
                    Log.i(LogTag, Constants.API_Target + " http return ok");
                    // mFile is cleared only if the delete succeeded; otherwise the uploaded file
                    // stays on disk.
                    if (mFile.delete()) {
                        mFile = null;
                    }
                    break;
                case HttpStatus.SC_OK:
                    Log.i(LogTag, Constants.API_Target + " http return ok");
                    if (mFile.delete()) {
                        mFile = null;
                    }
                    break;
                default:
                    Log.e(LogTag, Constants.API_Target + " http return error!");
                    break;
            }

            onPostCode.onCode(statusCode);
        }
    }

    public interface OnPostCode{
        void onCode(int code);
    }


}
