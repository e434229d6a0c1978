/*
 * Declares a single operation that sends a PublishTopicMessage as a command and returns an int.
 */
package com.talvefen.iot.common.service;

import com.talvefen.iot.common.bean.PublishTopicMessage;

public interface PublishTopicMessageService {

    int sendCommand(PublishTopicMessage publishTopicMessage);

}
