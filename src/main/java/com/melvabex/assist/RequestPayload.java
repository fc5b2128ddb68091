/*
 * Contract for request data that exposes device and caller maps and a string id.
 */
package com.melvabex.assist;

import java.util.Map;

public interface RequestPayload {

	Map<String, ? extends Object> getDevice();

	Map<String, ? extends Object> getCaller();

	String getId();
}
