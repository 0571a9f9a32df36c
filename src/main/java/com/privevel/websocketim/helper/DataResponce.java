/*
 * Upload callback: onFail receives an error text and onSucc the server's result string.
 */
package com.privevel.websocketim.helper;

public interface DataResponce {

	void onFail(String err);

	void onSucc(String data);
}
