/*
 * Opens the customer-service chat screen through the AndroidAnnotations intent builder, starting
 * it from the caller's context.
 */
package com.sz.order.common;

import android.content.Context;

import com.sz.order.view.activity.impl.MCConversationActivity_;

/**
 * Entry to the customer-service chat.
 */
public class CustomerService {

    public static void startMCConversationActivity(Context context, AiYaApplication app) {
        MCConversationActivity_.intent(context).start();
    }
}
