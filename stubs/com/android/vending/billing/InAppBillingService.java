// Stand-in for the Play Store's in-app billing service. Unpaid, it declines every purchase and
// nothing is owned; only a test sets paid. It signs its purchases with its own key (PUBLIC_KEY).
// The buy intent carries the answer that the store's purchase screen would hand back.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class InAppBillingService {
    public static boolean paid;
    private static final KeyPair KEYS = keys();
    public static final String PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    private static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always answers 0, whatever the type, in this stub, whereas the Play Store's billing service
     * reports per device and account whether the type is supported.
     */
    public static int isBillingSupported(String type) {
        return 0;
    }

    /**
     * Ignores type here, returning every owned purchase for both kinds, and the bundle has no
     * RESPONSE_CODE, which the Play Store's getPurchases includes.
     */
    public static Bundle getPurchases(String type) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public static Intent getBuyIntent(String packageName, String sku, String type, String payload) throws Exception {
        Intent answer = new Intent("com.android.vending.billing.PURCHASE");
        if (!paid) return answer.putExtra("RESPONSE_CODE", 1);
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("packageName", packageName).put("productId", sku)
                .put("purchaseToken", token).put("developerPayload", payload).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(token, new String[] {data, signature});
        return answer.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    public static int consumePurchase(String token) {
        return owned.remove(token) != null ? 0 : 8;
    }
}
