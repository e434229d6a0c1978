/*
 * Marker type for message-processing tasks: a Runnable that adds no methods.
 */
package com.talvefen.socket.process;

public interface IMessageProcess extends Runnable {
  
}
