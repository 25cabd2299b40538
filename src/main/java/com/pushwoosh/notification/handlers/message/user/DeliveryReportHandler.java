/*
 * Reports delivery of each remote push through the push manager, using its push hash. Messages
 * that report themselves as local send nothing.
 */
package com.pushwoosh.notification.handlers.message.user;

import com.pushwoosh.SdkPlatform;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.handlers.ReportHandler;

/**
 * Reports that push notification has been delivered to user
 */
class DeliveryReportHandler implements ReportHandler, MessageHandler {
    @Override
    public void handlePushMessage(PushMessage message) {
        if (!message.isLocal()) {
            SdkPlatform.getInstance().getPushManager().sendPushDelivered(message.getPushHash());
        }
    }
}
