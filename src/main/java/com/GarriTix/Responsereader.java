/*
 * Reads an HTTP response's entity fully into a String with EntityUtils; I/O failures propagate to
 * the caller.
 */
package com.GarriTix;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

// Reads the body of a server's answer
public class Responsereader {

	public static String request(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity());
	}
}
