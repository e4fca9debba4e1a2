/*
 * Declares no methods, so implementing it requires nothing of a type.
 */
package com.chen.awt.event;

public interface ComponentListener {

}
