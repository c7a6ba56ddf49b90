// Stand-in for the analytics SDK's query parameter names (QueryParams, short name org.a.a.e).
package org.a.a;

public enum e {
    USER_ID, URL_PATH, ACTION_NAME, EVENT_CATEGORY, EVENT_ACTION, EVENT_NAME, EVENT_VALUE, REFERRER, DOWNLOAD
}
