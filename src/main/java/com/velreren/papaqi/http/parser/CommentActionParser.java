/*
 * Returns the reply's content object untouched, so callers read an action's result from raw JSON.
 */
package com.velreren.papaqi.http.parser;

import org.json.JSONObject;

/**
 * Answers of actions (delete, praise, report, upload ...): only the code and message count; the
 * data object, if any, is kept as it came.
 */
public class CommentActionParser extends BaseParser {
    @Override
    public Object parseBody(JSONObject content) {
        return content;
    }
}
