package billing;

import android.app.Activity;

/**
 * Stand-in for the store's billing service, which is not rebuilt. It answers unpaid: a purchase
 * never goes through. Only a test may set answersPaid.
 */
public class Store {

    public static boolean answersPaid = false;

    public static boolean purchase(Activity activity, String productId) {
        return answersPaid;
    }
}
