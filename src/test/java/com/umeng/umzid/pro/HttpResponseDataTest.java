/*
 * Checks that HttpResponseData, filled field by field from an Apache HttpClient response, returns
 * the status code, the last of two same-named headers, and the entity body decoded as UTF-8.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.HttpVersion;
import org.junit.Test;

public class HttpResponseDataTest {

    @Test
    public void readsStatusHeadersAndBodyOfAResponse() {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 201, "Created");
        // The body mixes non-ASCII and ASCII characters, so any decoding other than the UTF-8 it
        // was encoded with would fail the comparison.
        response.setEntity(new StringEntity("名字=ok", ContentType.create("text/plain", "UTF-8")));
        response.addHeader(new BasicHeader("X-Id", "1"));
        // Two headers share the name X-Id, and the assertion expects the header map to hold the
        // later one, whose value is 2.
        response.addHeader(new BasicHeader("X-Id", "2"));
        HttpResponseData data = new HttpResponseData();
        data.setStatusCode(response.getStatusLine().getStatusCode());
        data.parseHeaders(response.getAllHeaders());
        data.setEntity(response.getEntity());
        assertEquals(201, data.getStatusCode());
        assertEquals("2", ((Header) data.getHeaders().get("X-Id")).getValue());
        assertEquals("名字=ok", data.readUtf8String());
        // A new object that never got an entity returns null here rather than throwing.
        assertNull(new HttpResponseData().readUtf8String());
    }
}
