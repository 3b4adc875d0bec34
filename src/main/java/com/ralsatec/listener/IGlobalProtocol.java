/*
 * A single callback that delivers the protocol entries as an untyped List of Objects.
 */
package com.ralsatec.listener;

import java.util.List;

public interface IGlobalProtocol {
    void onResult(List<Object> protocolList);
}
