/*
 * Parses purchase JSON; a missing productId or purchaseToken throws JSONException, which
 * BillingHelper.verified turns into null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String sku, token;

    Purchase(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        sku = data.getString("productId");
        token = data.getString("purchaseToken");
    }
}
