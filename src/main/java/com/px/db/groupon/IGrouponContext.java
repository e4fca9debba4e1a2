/*
 * Host services handed to a groupon checker: logging, the clock, GET and POST downloads returning
 * bytes, JSON and number parsing, a settable current value and per-type check arguments.
 */
package com.px.db.groupon;

import java.util.Map;

public interface IGrouponContext {

    void d(String tag, String message, Object... objs);

    void e(String tag, Throwable e);

    long currentTimeMillis();

    byte[] downLoad(String uri);

    byte[] postDownLoad(String uri, byte[] data);

    Map<String, Object> parseJson(final String json);

    int atoi(String value);

    double atod(String value);

    double getCurrentValue();

    void setCurrentValue(double value);

    Map<String, String> getGrouponCheckArg(int type);
}
