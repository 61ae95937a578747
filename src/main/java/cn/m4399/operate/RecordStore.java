package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.support.network.HttpClient;

import java.io.IOException;

/** Sends the cashier's statistics records to the statistics server. */
final class RecordStore {
    static final String RECORD_URL = "https://cashier.pay.example/statistic/record";

    /**
     * Posts one record. Returns the id that the server kept it under, or null when the server
     * refused it; throws when no answer came.
     */
    String save(Context context, String json) throws IOException {
        ActionResult<JsonResponse> result = HttpClient.post().url(RECORD_URL)
                .params(new ParamMap<String, String>().with("record", json)
                        .with("package", context.getPackageName()))
                .execute(JsonResponse.class);
        // Code -1 is taken to mean no answer came, so this throws instead of returning null.
        if (result.getCode() == -1) {
            throw new IOException(result.getMessage());
        }
        // A record the server accepted but answered without an "id" also gives null, the same as a
        // refusal.
        return result.isSuccess() ? result.getData().json().optString("id", null) : null;
    }
}
