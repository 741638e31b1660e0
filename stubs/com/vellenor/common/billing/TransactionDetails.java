/* Stand-in for the Google Play billing client's purchase record: the details of one purchase. */
package com.vellenor.common.billing;

public class TransactionDetails {

    public static class PurchaseData {
        public String orderId;
        public String packageName;
        public String productId;
        public long purchaseTime;
        public int purchaseState;
        public String developerPayload;
        public String purchaseToken;
        public boolean autoRenewing;
    }

    public static class PurchaseInfo {
        public final PurchaseData purchaseData = new PurchaseData();
    }

    public final PurchaseInfo purchaseInfo = new PurchaseInfo();
}
