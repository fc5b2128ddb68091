/*
 * Empty base class that bounds the payload type of ApiResponse.
 */
package com.melvabex.assist;

public class BaseData {
}
