/*
 * upload reads the whole file and posts it Base64-encoded, with the auth cookie, to the avatar
 * endpoint. It reports through the handler set beforehand. Results arrive only as Messages, so the
 * caller's Handler decides which thread handles them.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Handler;
import android.util.Base64;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.http.PassportHttp;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a picture file as the user's avatar. The handler gets what 1 with the avatar's url, or
 * what 2 with "P00181#" and the message when the server refuses the picture, another refusal's
 * message, or null when the file can't be read or the server reached.
 */
public class AvatarUploadTask {

    /**
     * Must be set before upload, because every outcome posts to it.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void upload(String path, String authcookie) {
        byte[] picture;
        try {
            // The whole file is held in memory, and again as Base64 text, which is about a third
            // larger.
            picture = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // A file that cannot be read reports what 2 with a null obj and sends no request.
            handler.obtainMessage(2, null).sendToTarget();
            return;
        }
        PassportHttp.post("/passport/user/avatar", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                JSONObject data = result.optJSONObject("data");
                // Success needs both code A00000 and a data object; icon is read with optString,
                // so a missing icon yields an empty url.
                if ("A00000".equals(code) && data != null) {
                    handler.obtainMessage(1, data.optString("icon")).sendToTarget();
                } else {
                    // E.g. code P00181 with msg "too small" sends "P00181#too small"; any other
                    // code sends the bare msg, which may be empty.
                    handler.obtainMessage(2, ("P00181".equals(code) ? "P00181#" : "") + result.optString("msg"))
                            .sendToTarget();
                }
            }

            @Override
            public void onFailed(Object error) {
                // A transport failure is told apart from a refusal only by its null obj.
                handler.obtainMessage(2, null).sendToTarget();
            }
        }, "authcookie", authcookie, "avatar", Base64.encodeToString(picture, Base64.NO_WRAP));
    }
}
