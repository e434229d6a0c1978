/*
 * Contract for delivering one published message to a set of recipient identifiers.
 */
package com.talvefen.iot.push;

import com.talvefen.iot.common.bean.PublishTopicMessage;

import java.util.Set;

public interface PushService {
    public void push(Set<String> userIds, PublishTopicMessage publishMessage); 
}
